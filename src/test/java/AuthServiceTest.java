/*
 * Logs in through a default UserRepository: the right password returns the account with its
 * elementary default level, while a wrong password or a shortened name returns empty.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AuthServiceTest {

    @Test
    void loginNeedsShippedAccountWithExactPassword() {
        IAuthService authService = new AuthService(new UserRepository());

        assertEquals("小学", authService.login("张三1", "123").orElseThrow().getDefaultLevel());
        assertTrue(authService.login("张三1", "124").isEmpty());
        assertTrue(authService.login("张三", "123").isEmpty());
    }
}
