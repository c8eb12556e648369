/*
 * Saves generated papers for a test user through FileService and reads the files back from the
 * user's storage folder. One test checks the layout of a saved paper. The other checks that
 * history loaded from earlier papers keeps a generator from repeating problems. After each test
 * the session is ended and the folder and its papers are deleted, so every test starts with no
 * history.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FileServiceTest {
    private final User user = new User("测试用户", "123", "小学");
    private final IFileService fileService = new FileService();
    private final Path userDirectory = Paths.get(user.getStoragePath());

    @AfterEach
    void removePapers() throws IOException {
        // Called even when a test never started a session, so the singleton keeps no user for the
        // next test.
        SessionManager.getInstance().endSession();
        if (Files.exists(userDirectory)) {
            for (Path paper : papers()) {
                Files.delete(paper);
            }
            // Removed only after its files, since Files.delete fails on a non-empty directory.
            Files.delete(userDirectory);
        }
    }

    private List<Path> papers() throws IOException {
        try (Stream<Path> papers = Files.list(userDirectory)) {
            return papers.collect(Collectors.toList());
        }
    }

    @Test
    void paperIsSavedNumberedInUserFolder() throws IOException {
        SessionManager.getInstance().startSession(user);
        List<Equation> problems = SessionManager.getInstance().getCurrentGenerator().generate(10, new HashSet<>());
        fileService.saveProblems(user, problems);

        List<String> lines = Files.readAllLines(papers().get(0));
        // 19 lines for 10 problems fits one other line between each pair, with the tenth problem,
        // numbered "10. ", on the last line.
        assertEquals(19, lines.size());
        assertEquals("10. " + problems.get(9), lines.get(18));
    }

    @Test
    void laterPaperRepeatsNoProblemOfEarlierPapers() throws IOException {
        // 只会出 "1 + 1 = ?" 和 "2 + 1 = ?" 两道题的生成器
        IProblemGenerator twoProblems = new AbstractProblemGenerator() {
            @Override
            protected Equation createProblem() {
                return new Equation(List.of(String.valueOf(getRandomNumber(1, 2)), "1"), List.of(Operator.ADD));
            }
        };
        // A single-problem first paper is stored, so its problem ends up in the history read
        // below.
        List<Equation> firstPaper = twoProblems.generate(1, new HashSet<>());
        fileService.saveProblems(user, firstPaper);

        Set<String> history = fileService.loadAllProblemHistory(user);
        List<Equation> secondPaper = twoProblems.generate(10, history);

        // With one of the two possible problems in history, only the other is left, so the
        // generator returns 1 problem though 10 were asked for.
        assertEquals(1, secondPaper.size());
        assertEquals(Set.of("1 + 1 = ?", "2 + 1 = ?"), Set.of(firstPaper.get(0).toString(), secondPaper.get(0).toString()));
    }
}
