package radio.fm.web.cbien.web.util;

// Only its type is used (SplashScreen keeps a list of them)
public class PlayerChecker {
}
