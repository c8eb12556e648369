/*
 * Runs the compiled Application class as a separate JVM inside a fresh temporary directory, feeds
 * it a scripted console session, and checks the captured output. Each run first copies
 * account/account.txt from the project into the same relative path under the temporary directory.
 * Every run must exit with code 0 and end on the farewell line.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 以用户的方式在控制台中运行程序（在临时目录中，带上发布的账户文件）
 */
class ApplicationTest {
    /**
     * JUnit gives each test its own new empty directory, so no files carry over between tests.
     */
    @TempDir
    Path workDirectory;

    private String run(String input) throws Exception {
        Files.createDirectories(workDirectory.resolve("account"));
        Files.copy(Paths.get("account/account.txt"), workDirectory.resolve("account/account.txt"));
        // Starts the java binary of the JVM running the tests against target/classes, so the
        // classes must be compiled first. Errors are merged into the output so they show up in
        // assertion messages.
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", Paths.get("target/classes").toAbsolutePath().toString(), "Application")
                .directory(workDirectory.toFile()).redirectErrorStream(true).start();
        // Closing stdin after writing the whole script marks end of input for the child.
        try (OutputStream stdin = process.getOutputStream()) {
            stdin.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // Reading all output before waitFor keeps the child from stalling on a full pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        assertTrue(output.endsWith("感谢使用，程序已退出。\n"), output);
        return output;
    }

    @Test
    void refusesMalformedLineAndWrongPassword() throws Exception {
        // A line holding only a name, then a wrong password, then exit.
        String output = run("张三1\n张三1 124\nexit\n");

        assertTrue(output.contains("输入格式错误"), output);
        assertTrue(output.contains("用户名或密码错误"), output);
        assertFalse(output.contains("登录成功"), output);
    }

    @Test
    void refusesBadCountAndLevelThenLogsOutAndQuits() throws Exception {
        // Counts 5 and 31 fall just outside 10 to 30, so the range message must appear twice.
        // Split yields occurrences plus one parts, because the message is never at the very end.
        String output = run("张三1 123\n5\n31\n切换为大学\n-1\nexit\n");

        assertEquals(2, output.split("生成数量必须在10到30之间").length - 1, output);
        assertTrue(output.contains("无效的选项"), output);
        assertTrue(output.contains("用户 张三1 已退出登录。"), output);
        // Nothing was generated, so no data folder may appear in the working directory.
        assertFalse(Files.exists(workDirectory.resolve("data")));
    }
}
