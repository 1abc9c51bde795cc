/*
 * Unit tests on the plain JVM for Model's scoring and level changes and for the four answer
 * options built by ModelForAnswerOptions.
 */
package com.lorbeza.mentalcalcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ModelTest {

    @Test
    public void thirdMissTakesThisLevelsPointsAndTenMoreButKeepsTheBestScore() {
        Model model = new Model();
        // Each right answer scores 1 and every ten raise the level, so 24 answers reach level 3
        // with 4 points earned there.
        for (int i = 0; i < 24; i++) {
            model.getExpression();
            assertTrue(model.checkAnswer(model.answer));
        }
        assertEquals(3, model.level);
        // Three misses at level 3 remove the 4 level points plus 10 more (24 − 14 = 10) and drop
        // to level 2, while the best score stays 24.
        for (int i = 0; i < 3; i++) {
            model.getExpression();
            assertFalse(model.checkAnswer(model.answer + 1));
        }
        assertEquals("10", model.getTotalScore());
        assertEquals("24", model.getBestScore());
        assertEquals(2, model.level);
        assertFalse(model.lost);
    }

    @Test
    public void optionsForNegativeShortAndLongAnswersDifferAndHoldTheAnswerOnce() {
        ModelForAnswerOptions model = new ModelForAnswerOptions();
        // Covers negative, zero, short and long answers, and repeats each 50 times so that varied
        // option sets are checked.
        for (int answer : new int[] {-7, -123, 0, 5, 1234}) {
            for (int round = 0; round < 50; round++) {
                model.answer = answer;
                model.setOptions();
                List<String> options = Arrays.asList(model.getOptionA(), model.getOptionB(),
                        model.getOptionC(), model.getOptionD());
                assertEquals(options.toString(), 4, new HashSet<>(options).size());
                assertTrue(options.contains(String.valueOf(answer)));
                for (String option : options) {
                    // Every option shares the answer's sign, and 0 appears only when it is the
                    // answer.
                    assertEquals(options.toString(), answer < 0, option.startsWith("-"));
                    assertFalse(option.equals("0") && answer != 0);
                }
            }
        }
    }
}
