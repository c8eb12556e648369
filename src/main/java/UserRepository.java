/*
 * Loads accounts from ./account/account.txt once, at construction, into a map keyed by username,
 * and answers lookups from that map. Each line must split on commas into exactly three trimmed
 * fields: username, password and level. Other lines are skipped, and a later line with the same
 * username replaces the earlier one.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class UserRepository implements IUserRepository {

    // ConcurrentHashMap 是线程安全的
    private final Map<String, User> userDatabase = new ConcurrentHashMap<>();

    public UserRepository() {
        loadUsersFromFile();
    }

    private void loadUsersFromFile() {
        // 使用相对路径
        String filePath = "./account/account.txt";

        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                    String[] parts = line.split(",");
                    if (parts.length == 3) {
                        String username = parts[0].trim();
                        String password = parts[1].trim();
                        String level = parts[2].trim();
                        userDatabase.put(username, new User(username, password, level));
                    }
            }
        } catch (IOException e) {
            // A missing or unreadable file only prints an error, leaving the map empty or partly
            // filled, so logins fail for any accounts that were not loaded.
            System.err.println("从文件加载用户数据时出错: " + filePath);
        }
    }

    @Override
    public Optional<User> findByUsername(String username) {
        return Optional.ofNullable(userDatabase.get(username));
    }
}
