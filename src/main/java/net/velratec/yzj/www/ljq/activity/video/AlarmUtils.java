/*
 * Maps an alarm type code to display text; some codes read localized strings from the given
 * Context, while others return fixed Chinese text.
 */
package net.velratec.yzj.www.ljq.activity.video;

import android.content.Context;

import net.midedor.yunzhijia.www.R;

public class AlarmUtils {

    /**
     * 根据类型返回报警名字
     */
    public static String getTypeName(Context c,int type){
        // Unknown codes are not rejected; e.g. 700 returns "error not type700", so callers get a
        // string for any code.
        String typeName;
        switch (type){
            case 200:
                typeName = c.getString(R.string.alarm_move);
                break;
            case 600:
                typeName = "红外感应";
                break;
            case 601:
                typeName = c.getString(R.string.alarm_yanmu);
                break;
            case 602:
                typeName = c.getString(R.string.alarm_menci);
                break;
            case 603:
                typeName = "瓦斯";
                break;
            case 604:
                typeName = "紧急按钮";
                break;
            case 605:
                typeName = "门锁";
                break;
            case 606:
                typeName = "高温";
                break;
            default:
                typeName = "error not type"+type;
                break;
        }
        return typeName;
    }

}
