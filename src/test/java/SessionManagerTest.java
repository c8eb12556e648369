import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SessionManagerTest {
    private static final Predicate<String> ELEMENTARY = p -> p.matches("[0-9+\\-*/() ]+ = \\?");
    private static final Predicate<String> MIDDLE_SCHOOL = p -> p.contains("^2") || p.contains("sqrt(");
    private static final Predicate<String> HIGH_SCHOOL = p -> p.matches(".*(sin|cos|tan)\\(.*");

    private final SessionManager sessionManager = SessionManager.getInstance();
    private final IAuthService authService = new AuthService(new UserRepository());

    @AfterEach
    void endSession() {
        sessionManager.endSession();
    }

    private List<Equation> generateFor(String username, int count) {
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
                    depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                    if (depth < 0) {
                        return false;
                    }
                }
                return depth == 0;
            });
        }
    }
}
