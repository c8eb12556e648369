/*
 * Drives the singleton SessionManager with accounts logged in through AuthService and checks what
 * each level's generator produces. Each level is recognised by a text predicate over the printed
 * problem. A small recursive-descent parser re-evaluates generated arithmetic to check that every
 * division is exact and, for elementary problems, that no running sum goes negative. The parser
 * keeps its position in instance fields, so calculate resets them before each problem. The session
 * is ended after each test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SessionManagerTest {
    /**
     * Elementary: only digits, the four operators, brackets and spaces, followed by " = ?".
     */
    private static final Predicate<String> ELEMENTARY = p -> p.matches("[0-9+\\-*/() ]+ = \\?");
    private static final Predicate<String> MIDDLE_SCHOOL = p -> p.contains("^2") || p.contains("sqrt(");
    private static final Predicate<String> HIGH_SCHOOL = p -> p.matches(".*(sin|cos|tan)\\(.*");

    private final SessionManager sessionManager = SessionManager.getInstance();
    private final IAuthService authService = new AuthService(new UserRepository());
    /**
     * Parser state for the problem being checked: its text for assertion messages, whether
     * negatives fail, its tokens and the index of the next unread token.
     */
    private String problem;
    private boolean nonNegative;
    private String[] tokens;
    private int next;

    @AfterEach
    void endSession() {
        sessionManager.endSession();
    }

    private List<Equation> generateFor(String username, int count) {
        // Every account used here logs in with "123"; orElseThrow fails the test if the login is
        // refused.
        sessionManager.startSession(authService.login(username, "123").orElseThrow());
        return sessionManager.getCurrentGenerator().generate(count, new HashSet<>());
    }

    private static void assertAll(List<Equation> problems, Predicate<String> rule) {
        problems.forEach(problem -> assertTrue(rule.test(problem.toString()), problem.toString()));
    }

    @Test
    void eachUserStartsAtTheLevelOfTheirAccount() {
        List<Equation> elementary = generateFor("张三1", 30);
        assertEquals(30, elementary.size());
        assertAll(elementary, ELEMENTARY);
        assertAll(generateFor("李四1", 30), MIDDLE_SCHOOL);
        assertAll(generateFor("王五1", 30), HIGH_SCHOOL);
    }

    @Test
    void switchChangesLevelAndInvalidLevelKeepsPrevious() {
        generateFor("张三1", 10);
        sessionManager.setCurrentGenerator("初中");
        // This level name is not accepted, so the middle school generator chosen just before must
        // stay active.
        sessionManager.setCurrentGenerator("大学");

        assertEquals("初中", sessionManager.getCurrentLevel());
        assertAll(sessionManager.getCurrentGenerator().generate(30, new HashSet<>()), MIDDLE_SCHOOL);
    }

    @Test
    void middleAndHighSchoolProblemsHaveBalancedBrackets() {
        for (String username : new String[] {"李四1", "王五1"}) {
            assertAll(generateFor(username, 300), problem -> {
                int depth = 0;
                for (char c : problem.toCharArray()) {
                    // Depth counts open brackets. A closing bracket before its opener drives depth
                    // negative and fails at once.
                    depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                    if (depth < 0) {
                        return false;
                    }
                }
                return depth == 0;
            });
        }
    }

    @Test
    void divisionsComeOutExactAndElementaryNeverGoesNegative() {
        for (Equation problem : generateFor("张三1", 1000)) {
            calculate(problem, true);
        }
        // Arithmetic built with false is then checked only for exact division, not for negative
        // results.
        IProblemGenerator arithmetic = new AbstractProblemGenerator() {
            @Override
            protected Equation createProblem() {
                return createBaseArithmeticProblem(false);
            }
        };
        for (Equation problem : arithmetic.generate(1000, new HashSet<>())) {
            calculate(problem, false);
        }
    }

    /** 按运算顺序计算题目：每次除法都须整除，小学题目每次减法都不得为负 */
    private void calculate(Equation equation, boolean nonNegativeOnly) {
        problem = equation.toString();
        nonNegative = nonNegativeOnly;
        // Drops the " = ?" tail and pads each bracket with spaces so a whitespace split gives one
        // token each; "(3 + 4) * 2" becomes (, 3, +, 4, ), *, 2.
        tokens = problem.replace(" = ?", "").replaceAll("[()]", " $0 ").trim().split("\\s+");
        next = 0;
        expression();
        // Every token must be consumed, so leftover text or a stray closing bracket fails.
        assertEquals(tokens.length, next, problem);
    }

    /**
     * Sums terms left to right and checks each partial sum when negatives are forbidden: "5 - 3 -
     * 4" gives 2, then -2, which fails.
     */
    private long expression() {
        long value = term();
        while (next < tokens.length && "+-".contains(tokens[next])) {
            value += tokens[next++].equals("+") ? term() : -term();
            assertTrue(!nonNegative || value >= 0, problem);
        }
        return value;
    }

    /**
     * Multiplication and division bind tighter, because each operand here is a factor, not a sum.
     */
    private long term() {
        long value = factor();
        while (next < tokens.length && "*/".contains(tokens[next])) {
            boolean multiply = tokens[next++].equals("*");
            long right = factor();
            // The "&&" binds tighter than "||": division needs a non-zero divisor with no
            // remainder, so 6 / 4 fails while 8 / 4 gives 2.
            assertTrue(multiply || right != 0 && value % right == 0, problem);
            value = multiply ? value * right : value / right;
        }
        return value;
    }

    private long factor() {
        // A factor is a number or a bracketed expression. An operator where a number belongs makes
        // Long.parseLong throw, which also fails the test.
        if (!tokens[next].equals("(")) {
            return Long.parseLong(tokens[next++]);
        }
        next++;
        long value = expression();
        // The inner expression must stop exactly at its matching closing bracket.
        assertEquals(")", tokens[next++], problem);
        return value;
    }
}
