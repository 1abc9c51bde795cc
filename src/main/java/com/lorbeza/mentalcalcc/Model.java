/*
 * Builds timed mental-arithmetic rounds. getExpression picks an expression shape from the current
 * level, stores its result in answer and returns the text ending in "=". checkAnswer compares a
 * reply with that stored answer and updates the scores, attempts and level. It also sets the lost,
 * winner and newLevel flags for the caller to read. getExpression must run before checkAnswer,
 * because answer is only set there.
 */
package com.lorbeza.mentalcalcc;

import java.util.Random;

public class Model {
    /**
     * Prefix that getLevel puts before the level number; nothing in this class assigns it.
     */
    public String levelName;
    /**
     * Holds the text last returned by getExpression.
     */
    public String exp;
    /**
     * Picks the expression shape in getExpression, which has cases for 1 to 20; the level-up in
     * checkAnswer stops at 20.
     */
    public int level = 1;
    /**
     * Correct answers within the current level; the tenth one triggers a level-up, and losing all
     * attempts resets it to 0.
     */
    private int currentScore = 0;
    private int totalScore = 0;
    /**
     * Wrong answers still allowed in the current level; checkAnswer resets it to 3 after any level
     * change.
     */
    private int attempts = 3;
    /**
     * Highest totalScore reached; it is public, so it can be preset from outside.
     */
    public int bestScore;
    /**
     * Result of the last generated expression, compared by checkAnswer.
     */
    public int answer;
    /**
     * Set only when attempts run out at level 1, and cleared on each wrong answer before that
     * check.
     */
    public boolean lost = false;
    public boolean winner = false;
    public boolean newLevel = false;

    public String getTotalScore() {
        return String.valueOf(totalScore);
    }

    public String getAttempts() {
        return String.valueOf(attempts);
    }

    /**
     * Sets lost when the count drops below 1 but never clears it.
     */
    public void setAttempts(int attempts) {
        this.attempts = attempts;
        if (attempts < 1) {
            lost = true;
        }
    }

    public String getBestScore() {
        return String.valueOf(bestScore);
    }

    /**
     * A level of 0 becomes 1; any other value, negatives included, is stored as given.
     */
    public void setLevel(int level) {
        if (level == 0) {
            this.level = 1;
        } else {
            this.level = level;
        }
    }

    public String getLevel() {
        return levelName + " " + level;
    }

    /**
     * Returns whether currentResult equals answer, and updates the state as a side effect; the
     * flags it sets describe only this call.
     */
    public boolean checkAnswer(int currentResult) {
        if (currentResult == answer) {
            currentScore++;
            totalScore++;

            // bestScore follows totalScore upward only, so a later penalty never lowers it.
            if (totalScore > bestScore) {
                bestScore = totalScore;
            }
            // Reached on the tenth correct answer in this level, since currentScore counts from 0.
            if (currentScore > 9) {
                if (level < 21) {
                    level++;
                    newLevel = true;
                }
                // From level 20 the increment gives 21, which marks a win and puts the level back
                // to 20.
                if (level == 21) {
                    winner = true;
                    level = 20;
                    attempts = 3;
                }
                currentScore = 0;
                attempts = 3;
            } else {
                newLevel = false;
            }
            return true;
        } else {
            newLevel = false;
            // Attempts count down from 3, so the third wrong answer in a level triggers the
            // penalty below.
            attempts--;
            lost = false;
            if (attempts < 1) {
                // Example: totalScore 25 with currentScore 4 gives 25 - 4 - 10 = 11; results below
                // 0 are held at 0.
                totalScore = totalScore - currentScore - 10;
                if (totalScore < 0) {
                    totalScore = 0;
                }
                // Above level 1 the player drops a level instead of losing.
                if (level > 1) {
                    level--;
                } else {
                    lost = true;
                }
                currentScore = 0;
                attempts = 3;

            }
            return false;
        }
    }

    /**
     * Each level maps to one generator call with fixed counts of operators and number sizes.
     * Example: level 5 uses three small numbers, with + or - first and +, - or * second. A level
     * outside 1 to 20 matches no case, so this returns just "=" and leaves answer unchanged.
     */
    public String getExpression() {
        StringBuilder expOb = new StringBuilder();
        exp = null;
        // A new Random is made on every call.
        Random rNum = new Random();

        switch (level) {
            case 1:
                expOb = getTwoArgExpr(rNum, 1, 1);
                break;
            case 2:
                expOb = getTwoArgExpr(rNum, 2, 1);
                break;
            case 3:
                expOb = getTwoArgExpr(rNum, 3, 1);
                break;
            case 4:
                expOb = getTwoArgExpr(rNum, 4, 1);
                break;
            case 5:
                expOb = getThreeArgExpr(rNum, 2, 2, 1);
                break;
            case 6:
                expOb = getTwoArgExpr(rNum, 2, 2);
                break;
            case 7:
                expOb = getThreeArgExpr(rNum, 4, 3, 1);
                break;
            case 8:
                expOb = getTwoArgExpr(rNum, 2, 3);
                break;
            case 9:
                expOb = getTwoArgExpr(rNum, 3, 2);
                break;
            case 10:
                expOb = getOneArgExp(rNum, 1, 2);
                break;
            case 11:
                expOb = getThreeArgExpr(rNum, 3, 3, 2);
                break;
            case 12:
                expOb = getTwoArgExpr(rNum, 3, 3);
                break;
            case 13:
                expOb = getTwoArgExpr(rNum, 4, 2);
                break;
            case 14:
                expOb = getOneArgExp(rNum, 2, 2);
                break;
            case 15:
                expOb = getOneArgExp(rNum, 3, 2);
                break;
            case 16:
                expOb = getThreeArgExpr(rNum, 4, 3, 2);
                break;
            case 17:
                expOb = getThreeArgExpr(rNum, 3, 3, 3);
                break;
            case 18:
                expOb = getThreeArgExpr(rNum, 4, 3, 3);
                break;
            case 19:
                expOb = getComplexExp(rNum, 2, 2);
                break;
            case 20:
                expOb = getComplexExp(rNum, 2, 3);
                break;
        }

        exp = expOb.append("=").toString();
        return exp;
    }

    /**
     * Joins two medium numbers, each shown squared or as a root, with +, - or, when operatorsCount
     * is 3, *. The largest result, 99² * 99² = 96059601, fits an int.
     */
    private StringBuilder getComplexExp(Random rNum, int signsCount, int operatorsCount) {
        int a, b;
        StringBuilder expOb = new StringBuilder();
        StringBuilder firstArg = new StringBuilder();
        StringBuilder secondArg = new StringBuilder();
        int firstArgRes, secondArgRes;
        a = getMediumNumber(rNum);
        b = getMediumNumber(rNum);
        // With operatorsCount 2 the operator is + or -, and with 3 it can also be *. Example: a=12
        // drawn as a root and b=15 as a square give "√144+15²=", with answer 12 + 225 = 237.
        int res = rNum.nextInt(operatorsCount);
        int rSignforfirst = rNum.nextInt(signsCount);
        int rSignforsecond = rNum.nextInt(signsCount);

        // a root is shown over a square so the result stays whole
        if (rSignforfirst != 0) {
            firstArg.append(getComplexSign(rSignforfirst)).append(a * a);
            firstArgRes = a;

        } else {
            firstArg.append(a).append(getComplexSign(rSignforfirst));
            firstArgRes = a * a;
        }
        if (rSignforsecond != 0) {
            secondArg.append(getComplexSign(rSignforsecond)).append(b * b);
            secondArgRes = b;
        } else {
            secondArg.append(b).append(getComplexSign(rSignforsecond));
            secondArgRes = b * b;
        }
        switch (res) {
            case 0:
                answer = firstArgRes + secondArgRes;
                break;
            case 1:
                answer = firstArgRes - secondArgRes;
                break;
            case 2:
                answer = firstArgRes * secondArgRes;
                break;
            default:
                answer = firstArgRes;
                break;
        }

        expOb
                .append(firstArg)
                .append(getSimpleSign(res))
                .append(secondArg);

        return expOb;
    }

    /**
     * With signsCount 2, this draws only a square or a root. The square sign follows the number,
     * and the root sign comes before the shown square.
     */
    private StringBuilder getOneArgExp(Random rNum, int signsCount, int numberSize) {
        int a;
        StringBuilder expOb = new StringBuilder();

        if (numberSize == 1) {
            a = getSmallNumber(rNum);
        } else if (numberSize == 2) {
            a = getMediumNumber(rNum);
        } else {
            a = getLargeNumber(rNum);
        }

        // signsCount picks the form. With 1 only the square is possible (level 10), and with 3 the
        // cube is possible too (level 15); the largest cube, 99³ = 970299, fits an int.
        int res = rNum.nextInt(signsCount);

        switch (res) {
            case 0:
                answer = a * a;
                expOb.append(a).append(getComplexSign(res));
                break;
            case 1:
                // a root is shown over a square so the result stays whole
                answer = a;
                expOb.append(getComplexSign(res)).append(a * a);
                break;
            default:
                answer = a * a * a;
                expOb.append(a).append(getComplexSign(res));
                break;

        }
        return expOb;
    }

    /**
     * countOfSigns limits the operator to the first n of +, -, *, /. Example: at level 4 with a=7
     * and b=3, division shows "21/3" with answer 7. Subtraction can give a negative answer, such
     * as 3-7 = -4.
     */
    private StringBuilder getTwoArgExpr(Random rNum, int countOfSigns, int numberSize) {
        int a, b;
        StringBuilder expOb = new StringBuilder();

        if (numberSize == 1) {
            a = getSmallNumber(rNum);
            b = getSmallNumber(rNum);
        } else if (numberSize == 2) {
            a = getMediumNumber(rNum);
            b = getMediumNumber(rNum);
        } else {
            a = getLargeNumber(rNum);
            b = getLargeNumber(rNum);
        }

        // The operator index drawn here also picks the sign that is shown, so the text and the
        // answer always match.
        int res = rNum.nextInt(countOfSigns);

        switch (res) {
            case 0:
                answer = a + b;
                expOb.append(a);
                break;
            case 1:
                answer = a - b;
                expOb.append(a);
                break;
            case 2:
                answer = a * b;
                expOb.append(a);
                break;
            default:
                // division is shown as (a*b)/b so the result stays whole
                answer = a;
                expOb.append(a * b);
                break;
        }
        expOb.append(getSimpleSign(res)).append(b);

        return expOb;
    }

    /**
     * a and b are combined first with res, and then the result is combined with c using res2. The
     * text is read left to right in the same order.
     */
    private StringBuilder getThreeArgExpr(Random rNum, int signsCount, int operatorsCount, int numberSize) {

        int a, b, c;
        StringBuilder expOb = new StringBuilder();
        if (numberSize == 1) {
            a = getSmallNumber(rNum);
            b = getSmallNumber(rNum);
            c = getSmallNumber(rNum);
        } else if (numberSize == 2) {
            a = getMediumNumber(rNum);
            b = getMediumNumber(rNum);
            c = getMediumNumber(rNum);
        } else {
            a = getLargeNumber(rNum);
            b = getLargeNumber(rNum);
            c = getLargeNumber(rNum);
        }
        int res = rNum.nextInt(signsCount);
        int res2 = rNum.nextInt(operatorsCount);
        // keep the higher-precedence operator first so left-to-right evaluation is correct
        if (((res == 0) || (res == 1)) && ((res2 == 2) || (res2 == 3))) {
            int first = res;
            res = res2;
            res2 = first;
        }

        // Example: a=4, b=5, c=6 with res 0 and res2 2 are swapped to res 2 and res2 0. That gives
        // "4*5+6" with answer 26.
        switch (res) {
            case 0:
                answer = a + b;
                expOb.append(a);
                break;
            case 1:
                answer = a - b;
                expOb.append(a);
                break;
            case 2:
                answer = a * b;
                expOb.append(a);
                break;
            default:
                // division is shown as (a*b)/b so the result stays whole
                answer = a;
                expOb.append(a * b);
                break;
        }

        switch (res2) {
            case 0:
                answer = answer + c;
                break;
            case 1:
                answer = answer - c;
                break;
            case 2:
                answer = answer * c;
                break;
            default:
                break;
        }

        expOb.append(getSimpleSign(res)).append(b).append(getSimpleSign(res2)).append(c);

        return expOb;
    }

    /**
     * Returns 1 to 10.
     */
    private int getSmallNumber(Random rNum) {
        return rNum.nextInt(10) + 1;
    }

    /**
     * Returns 10 to 99.
     */
    private int getMediumNumber(Random rNum) {
        return rNum.nextInt(90) + 10;
    }

    /**
     * Returns 100 to 999.
     */
    private int getLargeNumber(Random rNum) {
        return rNum.nextInt(900) + 100;
    }

    /**
     * Index 0 is the square (written after the number), 1 is the root (written before it), and any
     * other value is the cube.
     */
    private String getComplexSign(int sign) {
        switch (sign) {
            case 0:
                return "\u00b2";
            case 1:
                return "\u221a";
            default:
                return "\u00b3";
        }
    }

    /**
     * The indexes match the operator cases in the generators: 0 +, 1 -, 2 *, and any other value
     * /.
     */
    private String getSimpleSign(int i) {
        switch (i) {
            case 0:
                return "+";
            case 1:
                return "-";
            case 2:
                return "*";
            default:
                return "/";
        }
    }

}
