/*
 * Checks that DeepLinkParser reads links in the app's own scheme into a destination and
 * parameters. It gives null for another scheme, or when a destination's required id is missing.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.talvaren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The plain Application stands in until TalvarenApplication compiles (see README).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkParserTest {

    @Test
    public void schemeComesFromTheAppResources() {
        final Context context = RuntimeEnvironment.getApplication();
        // The other tests write this scheme into their links, so they all depend on this value.
        assertEquals("talvaren", context.getString(R.string.deeplink_schema));
    }

    @Test
    public void newsLinkGivesNewsWithItsId() {
        // An upper-case scheme and query key still parse, and the key is stored in lower case.
        final DeepLink link = DeepLinkParser.parse(RuntimeEnvironment.getApplication(),
                Uri.parse("TALVAREN://news?ID=42"));
        assertEquals(DeepLink.Destination.NEWS, link.destination);
        assertEquals("42", link.parameters.get("id"));
    }

    @Test
    public void foreignSchemeAndNewsWithoutIdGiveNull() {
        final Context context = RuntimeEnvironment.getApplication();
        // The host and id fit a news link, but the scheme is not the app's.
        assertNull(DeepLinkParser.parse(context, Uri.parse("https://news?id=42")));
        // A query without an id does not make a news link.
        assertNull(DeepLinkParser.parse(context, Uri.parse("talvaren://news?page=1")));
    }

    @Test
    public void rewardsLinks() {
        final Context context = RuntimeEnvironment.getApplication();
        assertEquals(DeepLink.Destination.REWARDS, DeepLinkParser.parse(context, Uri.parse("talvaren://rewards")).destination);
        // A path below rewards still counts as the rewards destination.
        assertEquals(DeepLink.Destination.REWARDS, DeepLinkParser.parse(context, Uri.parse("talvaren://rewards/active")).destination);
        final DeepLink catalogue = DeepLinkParser.parse(context, Uri.parse("talvaren://rewards/catalogues?id=7"));
        assertEquals(DeepLink.Destination.REWARDS_CATALOGUES, catalogue.destination);
        assertEquals("7", catalogue.parameters.get("id"));
        // Catalogues need an id, and another key is not enough.
        assertNull(DeepLinkParser.parse(context, Uri.parse("talvaren://rewards/catalogues?tag=x")));
    }
}
