/*
 * Adds four multiple-choice values to the expression model. setOptions puts the stored answer in
 * one random slot out of four and fills the other three with decoys. Each decoy keeps the answer's
 * length and sign, and it must differ from zero, from the answer and from the other option values.
 * getExpression must run first so that answer holds the current result.
 */
package com.lorbeza.mentalcalcc;

import java.util.Random;

public class ModelForAnswerOptions extends Model {
    /**
     * These start at 0 and keep their values between rounds until setOptions overwrites them.
     */
    private int optionA = 0;
    private int optionB = 0;
    private int optionC = 0;
    private int optionD = 0;

    public String getOptionA() {
        return String.valueOf(optionA);
    }

    public String getOptionB() {
        return String.valueOf(optionB);
    }

    public String getOptionC() {
        return String.valueOf(optionC);
    }

    public String getOptionD() {
        return String.valueOf(optionD);
    }

    /**
     * Slots are filled in order A to D, so each decoy is checked against the slots already set in
     * this call and against the values still left in the others.
     */
    public void setOptions() {
        Random ranNum = new Random();
        int s = ranNum.nextInt(4);
        switch (s) {
            case 0:
                optionA = answer;
                optionB = generateOption(ranNum, answer, optionA, optionB, optionC, optionD);
                optionC = generateOption(ranNum, answer, optionA, optionB, optionC, optionD);
                optionD = generateOption(ranNum, answer, optionA, optionB, optionC, optionD);
                break;
            case 1:
                optionA = generateOption(ranNum, answer, optionA, optionB, optionC, optionD);
                optionB = answer;
                optionC = generateOption(ranNum, answer, optionA, optionB, optionC, optionD);
                optionD = generateOption(ranNum, answer, optionA, optionB, optionC, optionD);
                break;
            case 2:
                optionA = generateOption(ranNum, answer, optionA, optionB, optionC, optionD);
                optionB = generateOption(ranNum, answer, optionA, optionB, optionC, optionD);
                optionC = answer;
                optionD = generateOption(ranNum, answer, optionA, optionB, optionC, optionD);
                break;
            case 3:
                optionA = generateOption(ranNum, answer, optionA, optionB, optionC, optionD);
                optionB = generateOption(ranNum, answer, optionA, optionB, optionC, optionD);
                optionC = generateOption(ranNum, answer, optionA, optionB, optionC, optionD);
                optionD = answer;
                break;
        }
    }

    /**
     * Draws candidates until one passes the filter. It copies the answer's character count: a
     * random leading digit from 1 to 9 (or "-" for a negative answer), then random digits in
     * between. For answers of three or more characters the last digit is kept. Example: answer 123
     * could give 473, while answer 45 gets two random digits.
     */
    private int generateOption(Random rNum, int answer, int op1, int op2, int op3, int op4) {
        while (true) {
            String option = "";
            String answerStr = String.valueOf(answer);
            System.out.println("into do, option =" + option);
            for (int i = 0; i < answerStr.length(); i++) {
                if (i == 0) {
                    // A negative answer keeps its minus sign, and the following characters are
                    // random digits.
                    if (answerStr.startsWith("-")) {
                        option = "-";
                        System.out.println("i =0 and -, option =" + option);
                    } else {
                        option += rNum.nextInt(9) + 1;
                        System.out.println("i =0, option =" + option);
                    }
                } else if ((i == answerStr.length() - 1)
                        && answerStr.length() > 2) {
                    option += answerStr
                            .toCharArray()[answerStr.length() - 1];
                    System.out.println("i =last, option =" + option);
                } else {
                    option += rNum.nextInt(10);
                    System.out.println("i =iii, option =" + option);
                }
            }
            System.out.println("result =" + option);
            int numOption = Integer.parseInt(option);
            // Rejects zero (which "-0" also parses to), the answer itself, and any value equal to
            // one of the four passed-in options.
            if ((numOption != op1) && (numOption != op2) && (numOption != op3) && (numOption != op4) && (numOption != 0) && (numOption != answer)) {
                return numOption;
            }
        }
    }
}
