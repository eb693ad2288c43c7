/*
 * Builds the user query string from the client config, which must be set before toQueryString
 * runs.
 */
package app.message.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserInfo extends BaseMessage {
    public String toQueryString() {
        StringBuilder result = new StringBuilder();
        // LinkedHashMap keeps IDFA ahead of Email_Sha1. The keys already end in '=', and null
        // values are skipped: id "x" with a null key gives "IDFA=x", and both null give "".
        Map<String, String> map = new LinkedHashMap<>();
        map.put("IDFA=", clientConfig.getClientId());
        map.put("Email_Sha1=", clientConfig.getClientKey());

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            if (value != null) {
                if (result.length() > 0) {
                    result.append("&");
                }
                result.append(entry.getKey());
                result.append(value);
            }
        }
        return result.toString();
    }
}
