/*
 * Checks that GameType.getName resolves a type's display name through string resources, using the
 * Robolectric application as the context.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTypeTest {

    @Test
    public void displayNameComesFromItsStringResource() {
        assertEquals("Acey-Deucey American", GameType.getName(GameType.AceyDeuceyAmerican, RuntimeEnvironment.getApplication()));
    }
}
