// Stand-in for the LayaAir engine's configuration: one instance, read from key=value lines.
package layaair.game.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class config {

    private static final config INSTANCE = new config();

    public boolean m_bCheckNetwork = true;

    private final Properties mProperties = new Properties();

    public static config GetInstance() {
        return INSTANCE;
    }

    public void init(InputStream is) {
        try {
            mProperties.load(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getProperty(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}
