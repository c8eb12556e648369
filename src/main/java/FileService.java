/*
 * Stores each generated batch as a timestamped text file in the user's directory, and reads all
 * such files back as a set of problem texts. Each saved line is 'N. ' followed by
 * Equation.toString(). Loading strips that numbering, so the set holds the same strings the
 * generators compare against.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 文件服务实现
 */
public class FileService implements IFileService {
    private static final DateTimeFormatter FILE_NAME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss");

    @Override
    public void saveProblems(User user, List<Equation> problems) throws IOException {
        Path userDirectory = Paths.get(user.getStoragePath());
        // createDirectories also creates missing parent folders such as ./data.
        if (!Files.exists(userDirectory)) {
            Files.createDirectories(userDirectory);
        }
        String timestamp = LocalDateTime.now().format(FILE_NAME_FORMATTER);
        String fileName = timestamp + ".txt";
        Path filePath = userDirectory.resolve(fileName);
        
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath.toFile()))) {
            for (int i = 0; i < problems.size(); i++) {
                // 带题号的题目行
                String problemLine = (i + 1) + ". " + problems.get(i).toString();

                writer.write(problemLine);
                writer.newLine();
                // A blank line separates problems, but none follows the last one. Loading skips
                // blank lines, so they never enter the history set.
                if (i < problems.size() - 1) {
                    writer.newLine();
                }
            }
        }
    }

    @Override
    public Set<String> loadAllProblemHistory(User user) throws IOException {
        Set<String> historySet = new HashSet<>();
        Path userDirectoryPath = Paths.get(user.getStoragePath());
        File userDirectory = userDirectoryPath.toFile();

        if (!userDirectory.exists() || !userDirectory.isDirectory()) {
            return historySet;
        }
        
        // Only .txt files, matched case-insensitively, are read; subfolders and other files are
        // ignored.
        File[] files = userDirectory.listFiles((dir, name) -> name.toLowerCase().endsWith(".txt"));
        if (files == null) {
            // 当listFiles返回null时（例如I/O错误），返回空集合
            return historySet; 
        }

        for (File file : files) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty()) continue;
                    // Strips a leading number, dot and any spaces, so '3. 1 + 2 = ?' becomes '1 +
                    // 2 = ?'. Lines without that prefix are kept unchanged.
                    String cleanedLine = line.replaceFirst("^\\d+\\.\\s*", "");
                    historySet.add(cleanedLine);
                }
            }
        }
        return historySet;
    }
}
