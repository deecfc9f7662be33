/*
 * Part of the backend stand-in (see Backend): reads an 18-digit resident ID number.
 */
package standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

public class IdNumber {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    /** Birthday (yyyy-MM-dd) and sex of a valid number; a Refusal otherwise. */
    static JsonObject read(String cid) throws Backend.Refusal {
        String id = cid.toUpperCase();
        if (!id.matches("\\d{17}[\\dX]")) {
            throw new Backend.Refusal("1010", "身份证号码不正确");
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        String birthday = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
        try {
            if (CHECK.charAt(sum % 11) != id.charAt(17) || LocalDate.parse(birthday).isAfter(LocalDate.now())) {
                throw new Backend.Refusal("1010", "身份证号码不正确");
            }
        } catch (DateTimeParseException e) {
            throw new Backend.Refusal("1010", "身份证号码不正确");
        }
        JsonObject data = new JsonObject();
        data.addProperty("birthday", birthday);
        data.addProperty("sex", (id.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        return data;
    }
}
