/*
 * Returns a new map from a readable command name to a command string of hexadecimal digits for
 * device type eqType; types 1 and 2 each get their own command set, and any other value gets an
 * empty map.
 */
package com.solvavia.uav.utils.sag;

import java.util.HashMap;
import java.util.Map;

public class InstructionsUtils {
    public static Map<String, String> getInstructionList(int eqType) {
        Map<String, String> instructionList = new HashMap<>();
        if (eqType == 1) {
            instructionList.put("设置绝对零点", "68050005000A");
            instructionList.put("设置相对零点", "68050005010A");
            instructionList.put("保存设置", "6804000A0E");
            instructionList.put("X", "6804000105");
            instructionList.put("Y", "6804000206");
            instructionList.put("XY", "6804000408");

        } else if (eqType == 2) {
            instructionList.put("开始校准", "6804006367");
            instructionList.put("停止校准", "6804001216");
            instructionList.put("保存校准", "680400090D");

            instructionList.put("PITCH轴角度（倾斜角）", "6804000105");
            // Its value matches the one stored for 停止校准, so the two entries cannot be told apart
            // by value.
            instructionList.put("ROLL轴角度（横滚角重力工具面角）", "6804001216");
            instructionList.put("HEADING轴角度（方位角度）", "6804000307");
            instructionList.put("磁性工具面角", "6804001317");
            instructionList.put("PITCH、ROLL和HEADING轴角度", "6804000408");

            instructionList.put("设置通讯模式", "6805000C0111");

        }

        return instructionList;
    }
}
