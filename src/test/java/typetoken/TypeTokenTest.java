/*
 * Round-trips a one-element list of GenericPlayersObj through Gson, passing the generic list type
 * from a TypeToken, and checks the element's class, name and deviceId.
 */
package typetoken;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.ixvimex.itavli.Players.GenericPlayersObj;

import java.util.ArrayList;

import org.junit.Test;

public class TypeTokenTest {

    @Test
    public void gsonReadsTypedListElementsThroughTheTypeToken() {
        Gson gson = new Gson();
        GenericPlayersObj player = new GenericPlayersObj();
        player.name = "Eleni";
        player.deviceId = "d1";
        ArrayList<GenericPlayersObj> list = new ArrayList<>();
        list.add(player);

        // With only a raw list type Gson would give LinkedTreeMap elements, failing the class
        // check.
        ArrayList<GenericPlayersObj> back = gson.fromJson(gson.toJson(list),
                new TypeToken<ArrayList<GenericPlayersObj>>() {}.getType());

        assertEquals(GenericPlayersObj.class, back.get(0).getClass());
        assertEquals("Eleni", back.get(0).name);
        assertEquals("d1", back.get(0).deviceId);
    }
}
