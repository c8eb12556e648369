/*
 * Takes a middle-school problem and replaces one randomly chosen operand, which may already be a
 * square or root, with sin, cos or tan of 0, 30, 45, 60 or 90. The pairing tan and 90 is changed
 * to an angle of 45.
 */
import java.util.ArrayList;
import java.util.List;

/**
 * 高中题目生成器
 * 核心：在初中题目的基础上，增加三角函数运算。
 */
public class HighSchoolProblemGenerator extends MiddleSchoolProblemGenerator {

    private static final int[] PREDEFINED_ANGLES = {0, 30, 45, 60, 90};
    private static final String[] TRIG_FUNCTIONS = {"sin", "cos", "tan"};

    @Override
    protected Equation createProblem() {
        Equation middleSchoolEquation = super.createProblem();
        List<String> operands = new ArrayList<>(middleSchoolEquation.getOperands());
        List<Operator> operators = new ArrayList<>(middleSchoolEquation.getOperators());

        int modifyIndex = random.nextInt(operands.size());

        int angle = PREDEFINED_ANGLES[random.nextInt(PREDEFINED_ANGLES.length)];
        String funcType = TRIG_FUNCTIONS[random.nextInt(TRIG_FUNCTIONS.length)];
        
        if ("tan".equals(funcType) && angle == 90) {
            angle = 45;
        }
        
        String trigExpression = String.format("%s(%d)", funcType, angle);
        // 保留该操作数为分组携带的括号（左括号比右括号多则为左，少则为右）
        String targetOperand = operands.get(modifyIndex);
        // The two replace calls yield the count of '(' minus the count of ')'. Example: '(5^2))'
        // has one '(' and two ')', so depth is -1, and with cos at 45 the operand becomes
        // 'cos(45))'.
        int depth = targetOperand.replace(")", "").length() - targetOperand.replace("(", "").length();
        operands.set(modifyIndex, (depth > 0 ? "(" : "") + trigExpression + (depth < 0 ? ")" : ""));
        
        return new Equation(operands, operators);
    }
}
