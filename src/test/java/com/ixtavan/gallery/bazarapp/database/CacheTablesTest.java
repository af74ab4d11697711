/*
 * Exercises the app's SQLite cache tables directly through a MySQLiteOpenHelper on the Robolectric
 * application, with no screen involved. Tests save rows, read them back through the queries the
 * screens call and check filtering and order. Several replay the refresh pattern the screens use:
 * set each cached row's soft to 0, rewrite the rows the server still sends, which sets soft back
 * to 1, then delete rows still at 0. The builders near, rec and shop make rows with soft 1, and
 * ids turns result lists into id lists for order-sensitive comparisons.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.Context;

import com.ixtavan.gallery.bazarapp.data.AlbumData;
import com.ixtavan.gallery.bazarapp.data.CustomerFilterShopsData;
import com.ixtavan.gallery.bazarapp.data.CustomerSubTwoData;
import com.ixtavan.gallery.bazarapp.data.MainCategoryData;
import com.ixtavan.gallery.bazarapp.data.PrivateMessage;
import com.ixtavan.gallery.bazarapp.data.ProviderShopData;
import com.ixtavan.gallery.bazarapp.data.ShopData;
import com.ixtavan.gallery.bazarapp.data.SubCategoryData;
import com.ixtavan.gallery.bazarapp.data.VEdioData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cache tables on the app's own database, used the way the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class CacheTablesTest {
    private Context ctx;
    /**
     * Opened before each test and closed after it.
     */
    private MySQLiteOpenHelper helper;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        helper = new MySQLiteOpenHelper(ctx);
    }

    @After
    public void tearDown() {
        // Closes the database the test opened.
        helper.close();
    }

    /** The id column of each row: shop id, or message id for chat messages. */
    private static List<String> ids(List<?> rows) {
        List<String> out = new ArrayList<>();
        for (Object r : rows) {
            try {
                // Reads the public id field by reflection so one helper serves every row type;
                // PrivateMessage keeps its id in messageID. A missing or inaccessible field fails
                // the test as an AssertionError.
                out.add((String) r.getClass().getField(r instanceof PrivateMessage ? "messageID" : "id").get(r));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    /**
     * Nearby row with sub_cat as a comma list and distance as text; soft starts at 1, as for rows
     * fresh from the server.
     */
    private static CustomerSubTwoData.Near_by near(String id, String subCat, String distance) {
        CustomerSubTwoData.Near_by n = new CustomerSubTwoData.Near_by();
        n.id = id;
        n.name = "shop " + id;
        n.sub_cat = subCat;
        n.distance = distance;
        n.soft = "1";
        return n;
    }

    private static CustomerSubTwoData.Recommended rec(String id, String subCat, String recommend) {
        CustomerSubTwoData.Recommended r = new CustomerSubTwoData.Recommended();
        r.id = id;
        r.sub_cat = subCat;
        r.recommend = recommend;
        r.soft = "1";
        return r;
    }

    @Test
    public void subTwoFindsSubCategoryInCommaListsOfItsCity() {
        SubTwoCategoryTable t = new SubTwoCategoryTable(helper, ctx);
        // Rows e and f carry 15 and 51 but not 5 itself, g is in city 2 and i in city 11, which
        // contains 1; all four must be left out.
        t.saveNearByData(near("b", "3,5,9", "2"), "1");
        t.saveNearByData(near("c", "5,9", "3"), "1");
        t.saveNearByData(near("d", "3,5", "4"), "1");
        t.saveNearByData(near("e", "15,8", "0"), "1");
        t.saveNearByData(near("f", "51,52", "0"), "1");
        t.saveNearByData(near("g", "5,9", "0"), "2");
        t.saveNearByData(near("h", "5", "10"), "1");
        t.saveNearByData(near("i", "5,9", "0"), "11");
        // Only whole list items and the exact city match. The order b, c, d, h follows distances
        // 2, 3, 4, 10, so distance is compared as a number; text order would put 10 before 2.
        assertEquals(asList("b", "c", "d", "h"), ids(t.getNearByLocation("5", "1", 0)));
        // Here a non-zero last argument cuts the result to that many rows: 2 gives b and c.
        assertEquals(asList("b", "c"), ids(t.getNearByLocation("5", "1", 2)));

        t.SaveRecommendedData(rec("r1", "4,5", "1"), "1");
        t.SaveRecommendedData(rec("r2", "3,5", "0"), "1");
        t.SaveRecommendedData(rec("r3", "5,7", "2"), "1");
        t.SaveRecommendedData(rec("r4", "5", "3"), "1");
        // r2 with recommend 0 is left out and the rest come highest first: r4 (3), r3 (2), r1 (1).
        assertEquals(asList("r4", "r3", "r1"), ids(t.getRecommendedCategory("5", "1", 0)));
        // The nearby rows live in their own table.
        assertEquals(4, t.getNearByLocation("5", "1", 0).size());
    }

    @Test
    public void subTwoRefreshDropsRowsTheServerNoLongerSends() {
        SubTwoCategoryTable t = new SubTwoCategoryTable(helper, ctx);
        t.saveNearByData(near("a", "5,9", "1"), "1");
        t.saveNearByData(near("b", "5,9", "2"), "1");
        // SubTwoCategoryFragment: mark cached rows, write what the server sent, delete the marked.
        for (CustomerSubTwoData.Near_by n : t.getNearByLocation("5", "1", 0)) {
            // Marks each cached row stale by setting soft to 0.
            t.updateOneNearbyColum(n);
        }
        CustomerSubTwoData.Near_by b = near("b", "5,9", "2");
        b.name = "renamed";
        // Only b comes back from the server, renamed; its row is rewritten and soft goes back to
        // 1.
        t.UpdateNearbyData(b, "1");
        // With a limit of 8 both rows are read; a is still at 0 and is deleted.
        for (CustomerSubTwoData.Near_by n : t.getNearByLocation("5", "1", 8)) {
            if (n.soft.equals("0")) t.deletenaerbyTitle(n.id);
        }
        ArrayList<CustomerSubTwoData.Near_by> left = t.getNearByLocation("5", "1", 0);
        assertEquals(asList("b"), ids(left));
        assertEquals("renamed", left.get(0).name);
        assertEquals("1", left.get(0).soft);
    }

    @Test
    public void privateMessagesRoundTripPerChatAndRefresh() {
        PrivateMessageTable t = new PrivateMessageTable(helper, ctx);
        // From these flags m2 later reads back with image, read and first-availability set and
        // file and second-availability clear.
        PrivateMessage m1 = new PrivateMessage("m1", "u1", "u2", "hi", false, false, true, true, null, 2000L, false);
        PrivateMessage m2 = new PrivateMessage("m2", "u2", "u1", "pic", true, false, true, false, "p.jpg", 1000L, true);
        PrivateMessage other = new PrivateMessage("m3", "u1", "u9", "x", false, true, true, true, "f.pdf", 500L, false);
        // The assertion below shows how these arguments are stored: c1 as chatID, img2 as
        // fromImage, img1 as myImage, then myID, myName and fromName.
        t.saveHomeData(m1, "c1", "1", "img2", "img1", "u1", "Me", "You");
        t.saveHomeData(m2, "c1", "1", "img2", "img1", "u1", "Me", "You");
        t.saveHomeData(other, "c2", "1", "i", "i", "u1", "Me", "Z");

        ArrayList<PrivateMessage> list = t.getHomeCategory("c1");
        // Only chat c1, oldest first: m2 (1000) before m1 (2000); m3 in chat c2 is left out.
        assertEquals(asList("m2", "m1"), ids(list));
        PrivateMessage r = list.get(0);
        assertTrue(r.isImage() && r.isRead() && r.isAvailableFirst());
        assertFalse(r.isFile() || r.isAvailableSecond());
        assertEquals("u2", r.getFromUserID());
        assertEquals("u1", r.getToUserID());
        assertEquals("p.jpg", r.getFileName());
        assertEquals(1000L, r.getTimeStamp());
        assertEquals(asList("c1", "u1", "Me", "img1", "You", "img2"),
                asList(r.chatID, r.myID, r.myName, r.myImage, r.fromName, r.fromImage));

        // ChatActivity: mark the chat's rows, rewrite the messages still on the server, delete the rest.
        for (PrivateMessage p : t.getHomeCategory("c1")) {
            // Marks each message of c1 stale.
            t.updateOneColum(p.messageID);
        }
        m1.setMessage("edited");
        m1.setAvailableFirst(false);
        // m1 is still on the server: its text and flag are rewritten and soft goes back to 1,
        // while the names saved earlier stay.
        t.updateRow(m1, "c1", "1");
        for (PrivateMessage p : t.getHomeCategory("c1")) {
            if (p.soft.equals("0")) t.deleteTitle(p.messageID);
        }
        list = t.getHomeCategory("c1");
        assertEquals(asList("m1"), ids(list));
        assertEquals("edited", list.get(0).getMessage());
        assertFalse(list.get(0).isAvailableFirst());
        assertEquals("Me", list.get(0).myName);
        // Marking c1 did not touch chat c2, whose row keeps soft 1.
        assertEquals("1", t.getHomeCategory("c2").get(0).soft);
    }

    /**
     * Shop row in sub-categories 4 and 5 with recommend 1 and soft 1; fav is an int here.
     */
    private static CustomerFilterShopsData.Data shop(String id, int fav) {
        CustomerFilterShopsData.Data d = new CustomerFilterShopsData.Data();
        d.id = id;
        d.fav = fav;
        d.sub_cat = "4,5";
        d.recommend = "1";
        d.soft = "1";
        return d;
    }

    @Test
    public void favouritesAreKeptPerOwnerAndRefreshed() {
        FavListShopTable t = new FavListShopTable(helper, ctx);
        // Rows are kept per owner, so s2 is saved once for u1 and once for u2.
        t.saveNearByData(shop("s1", 1), "u1");
        t.saveNearByData(shop("s2", 1), "u1");
        t.saveNearByData(shop("s7", 1), "u2");
        t.saveNearByData(shop("s2", 1), "u2");
        assertEquals(asList("s1", "s2"), ids(t.getHomeCategory("u1")));

        // FavouritesFragment refresh for u1 when the server now lists only s2.
        for (CustomerFilterShopsData.Data d : t.getHomeCategory("u1")) {
            // Marks each of u1's favourites stale.
            t.updateOneNearbyColum(d);
        }
        t.updateNearByRow(shop("s2", 1), "u1");
        for (CustomerFilterShopsData.Data d : t.getHomeCategory("u1")) {
            // Only u1's rows were marked, so only s1 is removed; u2's rows keep soft 1.
            if (d.soft.equals("0")) t.deletenaerbyTitle(d.id);
        }
        assertEquals(asList("s2"), ids(t.getHomeCategory("u1")));
        // u2's rows come back as s2 then s7, although s7 was saved first.
        assertEquals(asList("s2", "s7"), ids(t.getHomeCategory("u2")));

        // Updating fav by shop id; u1's s2 then reads fav 0 and still has soft 1.
        t.updateFavKeyColum(shop("s2", 0));
        CustomerFilterShopsData.Data s2 = t.getHomeCategory("u1").get(0);
        assertEquals(0, s2.fav);
        assertEquals("1", s2.soft);
    }

    @Test
    public void filterShopsMatchCityAndKeepFavFlag() {
        FilterShopTable t = new FilterShopTable(helper, ctx);
        CustomerFilterShopsData.Data notRecommended = shop("s2", 0);
        notRecommended.recommend = "0";
        CustomerFilterShopsData.Data s1 = shop("s1", 1);
        s1.distance = "9";
        notRecommended.distance = "10";
        t.saveNearByData(s1, "1");
        // s2 has recommend 0, so it is missing only from the recommended list.
        t.saveNearByData(notRecommended, "1");
        t.saveNearByData(shop("s3", 1), "2");
        t.saveNearByData(shop("s4", 1), "11");
        CustomerFilterShopsData.Data single = shop("s5", 1);
        single.sub_cat = "5";
        single.distance = "2";
        t.saveNearByData(single, "1");
        // City 1 only, since s3 is in city 2 and s4 in city 11; distances 2, 9, 10 give s5, s1,
        // s2, an order text comparison would not give.
        assertEquals(asList("s5", "s1", "s2"), ids(t.getNearByLocation("5", "1")));
        assertEquals(asList("s1", "s5"), ids(t.getRecommendedCategory("5", "1")));
        t.updateFavKeyColum(shop("s1", 0));
        // After the update the first row of getRecentategory reads fav 0.
        assertEquals(0, t.getRecentategory("5", "1").get(0).fav);
    }

    @Test
    public void simpleTablesSaveReadUpdateDelete() {
        HomeCategoryTable home = new HomeCategoryTable(helper, ctx);
        MainCategoryData.Data cat = new MainCategoryData.Data();
        cat.id = "3";
        cat.name = "Cars";
        cat.image = "7";
        home.saveHomeData(cat);
        MainCategoryData.Data readCat = home.getHomeCategory().get(0);
        assertEquals(asList("3", "Cars", "7"), asList(readCat.id, readCat.name, readCat.image));
        // removePreviousItems empties the table.
        home.removePreviousItems();
        assertTrue(home.getHomeCategory().isEmpty());

        SubCategoryTable sub = new SubCategoryTable(helper, ctx);
        SubCategoryData.Data sc = new SubCategoryData.Data();
        sc.id = "9";
        sc.category_id = "3";
        sc.name = "Tyres";
        sc.shop_count = 4;
        sub.saveHomeData(sc);
        sc.name = "Wheels";
        // updateRow matches on id 9 and changes only the name here; shop_count stays an int.
        sub.updateRow(sc);
        SubCategoryData.Data readSc = sub.getHomeCategory("3").get(0);
        assertEquals("Wheels", readSc.name);
        assertEquals(4, readSc.shop_count);
        // Sub-categories are read by category id, so category 4 has none.
        assertTrue(sub.getHomeCategory("4").isEmpty());

        SingleShopTable single = new SingleShopTable(helper, ctx);
        ShopData.Data sd = new ShopData.Data();
        sd.id = "s1";
        sd.shopData = "{\"name\":\"A\"}";
        sd.fav = "0";
        single.saveHomeData(sd);
        // The fav flag is updated by shop id, and the shop JSON is returned exactly as it was
        // stored.
        single.updateFavKeyColum("s1", "1");
        ShopData.Data readSd = single.getHomeCategory("s1").get(0);
        assertEquals("1", readSd.fav);
        assertEquals("{\"name\":\"A\"}", readSd.shopData);

        AlbumsTable albums = new AlbumsTable(helper, ctx);
        albums.saveHomeData("[1]", "s1");
        // One album JSON text per shop id; updateRow replaces it.
        albums.updateRow("[1,2]", "s1");
        ArrayList<AlbumData> readAlbums = albums.getHomeCategory("s1");
        assertEquals("[1,2]", readAlbums.get(0).shopData);
        albums.deleteTitle("s1");
        assertTrue(albums.getHomeCategory("s1").isEmpty());

        VideoTable videos = new VideoTable(helper, ctx);
        VEdioData.Data v = new VEdioData.Data();
        v.id = "v1";
        v.shopId = "s1";
        v.video_url = "abc";
        v.soft = "1";
        videos.saveHomeData(v);
        // updateOneColum sets this video's soft to 0.
        videos.updateOneColum(v);
        assertEquals("0", videos.getHomeCategory("s1").get(0).soft);
        // removePreviousItems returns 1 here and leaves shop s1 with no videos.
        assertEquals(1, videos.removePreviousItems());
        assertTrue(videos.getHomeCategory("s1").isEmpty());

        MyShopTable mine = new MyShopTable(helper, ctx);
        ProviderShopData.Data p = new ProviderShopData.Data();
        p.id = "s1";
        p.user_id = "u1";
        p.name = "Old";
        mine.saveHomeData(p);
        p.name = "New";
        mine.updateRow(p);
        // Shops are read by owner user id; updateRow replaced the name.
        assertEquals("New", mine.getHomeCategory("u1").get(0).name);
        mine.deleteTitle("s1");
        assertTrue(mine.getHomeCategory("u1").isEmpty());

        ContactListTable contacts = new ContactListTable(helper, ctx);
        contacts.saveHomeData("1", "{}", "a-b", "u1");
        contacts.updateRow("1", "{\"n\":1}", "a-b", "u1");
        // The contact row is found by its a-b key: updateRow replaces the JSON and updateOneColum
        // sets soft to 0.
        contacts.updateOneColum("a-b");
        assertEquals(asList("0", "{\"n\":1}"),
                asList(contacts.getHomeCategory("u1").get(0).soft, contacts.getHomeCategory("u1").get(0).contactListData));
        // Deleting by the same key leaves u1 with no contacts.
        contacts.deleteTitle("a-b");
        assertTrue(contacts.getHomeCategory("u1").isEmpty());
    }
}
