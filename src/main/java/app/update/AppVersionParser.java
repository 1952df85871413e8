/*
 * Reads the version number from the app_version attribute of the first item element in a server
 * XML stream, for use by AppUpdateChecker.
 */
package app.update;

import android.util.Xml;

import com.lb.library.StringUtil;
import com.lb.library.DebugConfig;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import network.ResponseParser;

public class AppVersionParser implements ResponseParser<AppVersionInfo> {

    @Override
    public AppVersionInfo parse(InputStream in, String charsetName) {
        final AppVersionInfo result = new AppVersionInfo();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch(event) {
                case XmlPullParser.START_TAG:
                    final String name = parser.getName();
                    // Returning on the first item means any later item elements are never read.
                    if("item".equals(name)) {
                        result.setVersionCode(StringUtil.parseInt(parser.getAttributeValue(null, "app_version"), 0));

                        // 如果已获取到版本信息，退出
                        return result;
                    }
                    break;
                }
            }
        } catch(Exception e) {
            // On a parse error the result is still returned with versionCode still 0, which
            // AppUpdateChecker treats as no data.
            DebugConfig.log("WanKaiLog", "APP更新版本号-解析报错: ");
        }
        return result;
    }
}
