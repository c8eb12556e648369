/*
 * Stores a problem as alternating operand strings and operators, and renders it as text. Operands
 * are strings so they can carry parentheses or function forms such as sqrt(49). The rendered text
 * is what users see and also the key for duplicate checks against saved history. unmodifiableList
 * wraps rather than copies, so generators copy the lists before editing them.
 */
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

/**
 * 题目类 (Equation)
 */
public class Equation {
    // 列表设置为不可变的
    private final List<String> operands;
    private final List<Operator> operators;

    public Equation(List<String> operands, List<Operator> operators) {
        this.operands = Collections.unmodifiableList(operands);
        this.operators = Collections.unmodifiableList(operators);
    }

    public List<String> getOperands() {
        return operands;
    }

    public List<Operator> getOperators() {
        return operators;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Needs exactly one more operand than operators.
        IntStream.range(0, operators.size()).forEach(i ->
            sb.append(operands.get(i))
              .append(" ")
              .append(operators.get(i).getSymbol())
              .append(" ")
        );
        sb.append(operands.get(operands.size() - 1));
        // 明确题目形式
        sb.append(" = ?");
        return sb.toString();
    }
}
