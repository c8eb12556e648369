/*
 * Builds random arithmetic problems and returns a batch with no repeats. generate calls the
 * subclass's createProblem again and again, and keeps a candidate only when its toString text is
 * in neither the supplied history nor the current batch. createBaseArithmeticProblem builds the
 * shared operand and operator lists. In non-negative mode it tracks the running left-to-right
 * value, so subtraction never drops below zero and each division is exact. Otherwise it builds
 * exact divisions and may add one pair of parentheses afterwards. Subclasses share the Random
 * field and edit the base problem further.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 抽象题目生成器基类
 */
public abstract class AbstractProblemGenerator implements IProblemGenerator {

    protected final Random random = new Random();

    protected static final int MIN_OPERAND_VALUE = 1;
    protected static final int MAX_OPERAND_VALUE = 100;
    protected static final int MIN_OPERANDS_COUNT = 2;
    protected static final int MAX_OPERANDS_COUNT = 5;
    private static final Operator[] AVAILABLE_OPERATORS = {
        Operator.ADD, Operator.SUBTRACT, Operator.MULTIPLY, Operator.DIVIDE
    };

    @Override
    public final List<Equation> generate(int count, Set<String> existingProblems) {
        List<Equation> newProblems = new ArrayList<>(count);
        Set<String> currentBatchSet = new HashSet<>();
        // The cap of 100 tries per requested problem stops the loop when the history leaves too
        // few new forms. The returned list can then be shorter than count, and it is empty when
        // count is zero.
        int maxTries = count * 100;

        for (int tries = 0; newProblems.size() < count && tries < maxTries; tries++) {
            Equation candidate = createProblem();
            String canonicalForm = candidate.toString();
            // Equality is by the full rendered text including ' = ?'. This is the same form
            // FileService reads back from saved files after stripping the number prefix.
            if (!existingProblems.contains(canonicalForm) && currentBatchSet.add(canonicalForm)) {
                newProblems.add(candidate);
            }
        }
        return newProblems;
    }

    protected abstract Equation createProblem();

    protected Equation createBaseArithmeticProblem(boolean nonNegativeOnly) {
        // Between 2 and 5 operands, so 1 to 4 operators.
        int numOperands = getRandomNumber(MIN_OPERANDS_COUNT, MAX_OPERANDS_COUNT);
        List<String> operands = new ArrayList<>();
        List<Operator> operators = new ArrayList<>();

        // currentResult is kept current only in non-negative mode, where it holds the value of the
        // expression so far.
        int currentResult = getRandomNumber(MIN_OPERAND_VALUE, MAX_OPERAND_VALUE);
        operands.add(String.valueOf(currentResult));

        for (int i = 0; i < numOperands - 1; i++) {
            if (nonNegativeOnly) {
                currentResult = appendNonNegativeOperation(operands, operators, currentResult);
            } else {
                appendStandardOperation(operands, operators);
            }
        }
        if (!nonNegativeOnly) {
            // 小学题目按逐步计算的结果出题，需要的括号已在出题时加上，随意加括号会改变结果
            addParentheses(operands, operators);
        }
        return new Equation(operands, operators);
    }
    
    /**
     * Appends one operator and operand so the new running value stays a whole number of zero or
     * more, and returns that value. Example: with running value 12, DIVIDE picks from divisors 1,
     * 2, 3, 4, 6 and 12; choosing 4 appends '/ 4' and returns 3.
     */
    private int appendNonNegativeOperation(List<String> operands, List<Operator> operators, int currentResult) {
        Operator operator = AVAILABLE_OPERATORS[random.nextInt(AVAILABLE_OPERATORS.length)];
        int nextOperand;
        int newResult = currentResult;

        switch (operator) {
            case ADD:
                nextOperand = getRandomNumber(MIN_OPERAND_VALUE, MAX_OPERAND_VALUE);
                newResult += nextOperand;
                break;
            case SUBTRACT:
                // The operand is at most the running value, so the result is at least zero. When
                // the running value is 0, getRandomNumber(1, 0) returns 0 and the step subtracts
                // 0.
                nextOperand = getRandomNumber(MIN_OPERAND_VALUE, currentResult);
                newResult -= nextOperand;
                break;
            case MULTIPLY:
                nextOperand = getRandomNumber(1, 10);
                newResult *= nextOperand;
                break;
            case DIVIDE:
                // Only exact divisors of the running value are offered, so the quotient is a whole
                // number with no remainder.
                List<Integer> divisors = findDivisors(currentResult);
                nextOperand = divisors.get(random.nextInt(divisors.size()));
                newResult /= nextOperand;
                break;
            default:
                // 这种情况下抛出异常是正确的，因为这代表了程序逻辑错误
                throw new IllegalStateException("Unexpected value: " + operator);
        }

        Operator previous = operators.isEmpty() ? null : operators.get(operators.size() - 1);
        // Example: operands 5 and 3 joined by '+', followed by '* 2', become '(5', '3)' and '2'.
        // This renders as '(5 + 3) * 2 = ?', which evaluates to 16, the running value. A later
        // wrap adds another '(' to the first operand and a ')' to the current last operand.
        if ((operator == Operator.MULTIPLY || operator == Operator.DIVIDE)
                && (previous == Operator.ADD || previous == Operator.SUBTRACT)) {
            // 前面的加减要先算：给前面的式子整体加括号，使题目的结果与逐步计算的结果一致
            operands.set(0, "(" + operands.get(0));
            operands.set(operands.size() - 1, operands.get(operands.size() - 1) + ")");
        }
        operands.add(String.valueOf(nextOperand));
        operators.add(operator);
        return newResult;
    }

    private void appendStandardOperation(List<String> operands, List<Operator> operators) {
        Operator operator = AVAILABLE_OPERATORS[random.nextInt(AVAILABLE_OPERATORS.length)];
        int nextOperand;
        // For division the left operand is rewritten, rather than the divisor being fitted to it.
        // Example: operands 12 and 3 joined by '/', then divisor 2 and quotient 5. The dividend
        // starts at 10, the loop multiplies in 3 and moves to index 0, and operand 0 becomes 30,
        // giving 30 / 3 / 2 = 5.
        if (operator == Operator.DIVIDE) {
            int divisor = getRandomNumber(1, 10);
            int quotient = getRandomNumber(1, 20);
            // 连除时不改动前面的除数，而是把所有除数乘到这串连除的被除数上
            int dividendIndex = operands.size() - 1;
            int dividend = divisor * quotient;
            while (dividendIndex > 0 && operators.get(dividendIndex - 1) == Operator.DIVIDE) {
                // parseInt succeeds here because parentheses are added only after all operators
                // have been appended.
                dividend *= Integer.parseInt(operands.get(dividendIndex--));
            }
            operands.set(dividendIndex, String.valueOf(dividend));
            nextOperand = divisor;
        } else {
            nextOperand = getRandomNumber(MIN_OPERAND_VALUE, MAX_OPERAND_VALUE);
        }
        operands.add(String.valueOf(nextOperand));
        operators.add(operator);
    }

    private void addParentheses(List<String> operands, List<Operator> operators) {
        // Runs only when there are at least two operators, and then on half of the calls; it wraps
        // at most one pair. Example: operators *, + and - with pos 1 wrap operands 1 and 2, giving
        // a * (b + c) - d.
        if (operators.size() > 1 && random.nextBoolean()) {
            int pos = random.nextInt(operators.size());
            Operator op = operators.get(pos);
            // 括号不紧挨除号，否则会破坏整除，甚至除以零
            boolean besideDivide = (pos > 0 && operators.get(pos - 1) == Operator.DIVIDE)
                    || (pos + 1 < operators.size() && operators.get(pos + 1) == Operator.DIVIDE);
            if ((op == Operator.ADD || op == Operator.SUBTRACT) && !besideDivide) {
                operands.set(pos, "(" + operands.get(pos));
                operands.set(pos + 1, operands.get(pos + 1) + ")");
            }
        }
    }

    /**
     * Returns every positive divisor of number in ascending order, by trial division from 1 up to
     * its absolute value.
     */
    private List<Integer> findDivisors(int number) {
        if (number == 0) {
            // 任何非零数都能整除0
            return Collections.singletonList(1); 
        }
        return IntStream.rangeClosed(1, Math.abs(number))
                .filter(i -> number % i == 0)
                .boxed()
                .collect(Collectors.toList());
    }

    /**
     * Both ends are inclusive. Without the min > max check, nextInt would receive a bound of zero
     * or less and throw.
     */
    protected int getRandomNumber(int min, int max) {
        if (min > max) {
            // 如果范围无效，则直接返回最大值
            return max; 
        }
        return random.nextInt((max - min) + 1) + min;
    }
}
