// Stand-in for the HR platform's string utilities.
package kd.hr.hbp.common.util;

public class HRStringUtils {
    public static boolean equals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
