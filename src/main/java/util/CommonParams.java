package util;

import android.content.Context;

import com.prisavan.App;

import java.util.HashMap;

/** Parameters every login request carries: the device id as "uuid". */
public class CommonParams {

    public static HashMap<String, String> getCommonParams(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", App.getDeviceId(context));
        return map;
    }
}
