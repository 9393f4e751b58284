// Part of the stand-in server (see StandInServer): a plain stand-in for Steam's web hosts (steamcommunity.com and
// store/api/login.steampowered.com), which the app reaches as /steam/<host>/<path> (setting fentavio.steam, util.Config).
// Steam sign-in always refuses here (RSA key + dologin, IAuthenticationService, AuthenticateUser); only a stored
// session is renewed: finalizelogin with the refresh token the record stores (as the app stores it after a past login)
// answers transfers whose settoken posts set the steamLoginSecure cookie; any other token is refused.
// A request is signed in when its steamLoginSecure cookie starts with the Steam id of the record's account, as the app
// stores it after a login. Answers are computed from the request and the Steam record (steam.json, then kept in
// memory): profile, wallet, owned games, inventory (and its market hold hint), trade offers and trade URL, privacy,
// market eligibility, wishlist, app pages, cart and checkout, key activation, player counts, an item listed on the market
// (market/sellitem) and the account's listings (market/mylistings). For the balance-buy robot of the app's server
// (Engine, robot=): the robot's trade offer of one of its robotItems (robotOffer), and its purchase of the account's
// listing, the wallet credited (robotBuys). Anything else answers 404.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class SteamStandIn {
    private static JsonObject record;
    private static RSAPublicKey rsaKey;
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private static final Map<String, JsonArray> carts = new HashMap<>();
    private static final Map<String, JsonObject> transactions = new HashMap<>();
    private static final java.util.Set<String> transferNonces = new java.util.HashSet<>();

    private SteamStandIn() {
    }

    /** The Steam record: account (wallet in cents), apps, keys, inventory, trade offers. */
    public static synchronized JsonObject record() {
        if (record == null) {
            try {
                record = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/steam.json")),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("stubs/standin/steam.json: " + e);
            }
        }
        return record;
    }

    public static synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> seg = url.pathSegments();
        String host = seg.size() > 1 ? seg.get(1) : "";
        String path = "/" + String.join("/", seg.subList(Math.min(2, seg.size()), seg.size()));
        Map<String, String> form = form(request);
        JsonObject account = record().getAsJsonObject("account");
        String steamId = account.get("steamid").getAsString();
        boolean signedIn = cookie(request, "steamLoginSecure").replace("%7C", "|").startsWith(steamId + "|");
        try {
            // sign-in: every way in is refused
            if (path.contains("/IAuthenticationService/GetPasswordRSAPublicKey")) {
                return json("{\"response\":" + rsaKey(false) + "}");
            }
            if (path.contains("/IAuthenticationService/")) {
                return json("{\"response\":{}}").setResponseCode(401).setHeader("X-eresult", "5");
            }
            if (path.startsWith("/login/getrsakey")) {
                return json(rsaKey(true));
            }
            if (path.startsWith("/login/dologin")) {
                return json("{\"success\":false,\"requires_twofactor\":false,\"captcha_needed\":false,"
                        + "\"message\":\"The account name or password that you have entered is incorrect.\"}");
            }
            if (path.startsWith("/jwt/finalizelogin")) {
                // Renewing a stored session (no sign-in): only the refresh token the record stores gets transfers.
                if (!account.has("refreshToken") || !account.get("refreshToken").getAsString().equals(form.get("nonce"))) {
                    return json("{\"error\":8}");
                }
                JsonArray transfers = new JsonArray();
                for (String site : new String[]{"https://steamcommunity.com", "https://store.steampowered.com"}) {
                    String nonce = Long.toHexString(ids.incrementAndGet() * 7919);
                    transferNonces.add(nonce);
                    transfers.add(JsonParser.parseString("{\"url\":\"" + site + "/login/settoken\",\"params\":{\"nonce\":\"" + nonce
                            + "\",\"auth\":\"" + Long.toHexString(ids.incrementAndGet()) + "\"}}"));
                }
                return json("{\"steamID\":\"" + steamId + "\",\"redir\":\"" + form.getOrDefault("redirect_uri", "")
                        + "\",\"transfer_info\":" + transfers + ",\"primary_domain\":\"steamcommunity.com\"}");
            }
            if (path.startsWith("/login/settoken")) {
                // a transfer of a renewal: its nonce, once, sets the login cookie of the site
                if (!transferNonces.remove(form.getOrDefault("nonce", "")) || !steamId.equals(form.get("steamID"))) {
                    return json("{\"result\":8}");
                }
                return json("{\"result\":1}").addHeader("Set-Cookie", "steamLoginSecure=" + steamId + "%7C%7Cey."
                        + Long.toHexString(ids.incrementAndGet()) + "; path=/; secure; HttpOnly");
            }
            if (path.contains("/ISteamUserAuth/AuthenticateUser")) {
                return html(403, "<html><body>Forbidden</body></html>");
            }
            if (path.startsWith("/login")) {
                return html(200, loginPage());
            }
            // Web API look-ups
            if (path.contains("/IPlayerService/GetOwnedGames/")) {
                if (param(url, form, "access_token").isEmpty() && param(url, form, "key").isEmpty()) {
                    return html(401, "<html><body>Unauthorized</body></html>");
                }
                JsonArray games = new JsonArray();
                if (steamId.equals(param(url, form, "steamid"))) {
                    for (JsonElement id : account.getAsJsonArray("owned")) {
                        JsonObject app = app(id.getAsLong());
                        JsonObject g = new JsonObject();
                        g.addProperty("appid", id.getAsLong());
                        g.addProperty("name", app == null ? "" : app.get("name").getAsString());
                        g.addProperty("playtime_forever", 0);
                        games.add(g);
                    }
                }
                return json("{\"response\":{\"game_count\":" + games.size() + ",\"games\":" + games + "}}");
            }
            if (path.contains("/ISteamUserStats/GetNumberOfCurrentPlayers/")) {
                JsonObject app = app(number(param(url, form, "appid")));
                return json(app == null ? "{\"response\":{\"result\":42}}"
                        : "{\"response\":{\"player_count\":" + app.get("players").getAsInt() + ",\"result\":1}}");
            }
            // community pages
            if (path.matches("/profiles/\\d+/?")) {
                return seg.get(3).equals(steamId) ? html(200, profilePage(request)) : html(404, "<html><body>The specified profile could not be found.</body></html>");
            }
            if (path.startsWith("/inventory/")) {
                return inventory(seg, url);
            }
            if (path.matches("/app/\\d+/?")) {
                JsonObject app = app(number(seg.get(3)));
                return app == null ? html(404, "<html><body>Not found</body></html>")
                        : html(200, "<html><head><title>" + app.get("name").getAsString() + " on Steam</title></head><body><div class=\"apphub_AppName\">"
                        + app.get("name").getAsString() + "</div></body></html>");
            }
            if (!signedIn) {
                // Steam sends a signed-out visitor to its login page
                return path.startsWith("/my") || path.matches("/account/?|/profiles/\\d+/(tradeoffers/privacy|inventory)/?|/wishlist/profiles/\\d+/?")
                        ? html(200, loginPage()) : json("null").setResponseCode(401);
            }
            if (path.startsWith("/my")) {
                return new MockResponse().setResponseCode(302).setHeader("Location", "/steam/steamcommunity.com/profiles/" + steamId + "/");
            }
            if (path.matches("/profiles/\\d+/tradeoffers/privacy/?")) {
                return html(200, "<html><body><div class=\"gray_bevel for_text_input fullwidth\"><input id=\"trade_offer_access_url\" value=\""
                        + "https://steamcommunity.com/tradeoffer/new/?partner=" + accountId(steamId) + "&amp;token=" + tradeToken(false) + "\"></div></body></html>");
            }
            if (path.matches("/profiles/\\d+/inventory/?")) {
                // the inventory page's market hint: a hold of the account's marketHoldDays, if it has one
                long hold = account.has("marketHoldDays") ? account.get("marketHoldDays").getAsLong() : 0;
                return seg.get(3).equals(steamId) ? html(200, "<html><body><div id=\"market_sell_dialog_item_availability_hint\">"
                        + (hold > 0 ? "此帐户的社区市场上架将被暂挂：" + hold + " 天。" : "此物品可立即在社区市场上出售。") + "</div></body></html>")
                        : html(404, "<html><body>The specified profile could not be found.</body></html>");
            }
            if (path.matches("/wishlist/profiles/\\d+/?")) {
                // the wishlist page's render data: the account's wishlist as its queryData
                return !seg.get(4).equals(steamId) ? html(404, "<html><body>Not found</body></html>")
                        : html(200, "<html><body><script nonce=\"" + Long.toHexString(ids.incrementAndGet()) + "\">window.SSR = {\"renderContext\":"
                        + "{\"queryData\":{\"steamid\":\"" + steamId + "\",\"appids\":" + account.getAsJsonArray("wishlist") + "},\"cookiePrefs\":{}}};</script></body></html>");
            }
            if (path.matches("/profiles/\\d+/ajaxsetprivacy/?")) {
                account.add("privacy", JsonParser.parseString(form.getOrDefault("Privacy", "{}")));
                return json("{\"success\":1,\"Privacy\":" + account.get("privacy") + ",\"eCommentPermission\":" + number(form.get("eCommentPermission")) + "}");
            }
            if (path.startsWith("/market/eligibilitycheck")) {
                String eligibility = "{\"allowed\":1,\"allowed_at_time\":0,\"steamguard_required_days\":15,\"new_device_cooldown_days\":7,\"time_checked\":"
                        + System.currentTimeMillis() / 1000 + "}";
                return new MockResponse().setResponseCode(302).setHeader("Location", "/steam/steamcommunity.com/market/")
                        .addHeader("Set-Cookie", "webTradeEligibility=" + java.net.URLEncoder.encode(eligibility, "UTF-8") + "; path=/");
            }
            if (path.startsWith("/pointssummary/ajaxgetasyncconfig")) {
                return json("{\"success\":1,\"data\":{\"webapi_token\":\"" + Long.toHexString(ids.incrementAndGet()) + "\"}}");
            }
            if (path.matches("/profiles/\\d+/tradeoffers/newtradeurl/?")) {
                return json("\"" + tradeToken(true) + "\"");
            }
            if (path.matches("/tradeoffer/\\d+/(accept|decline)/?")) {
                JsonObject offer = offer(seg.get(3));
                if (offer == null || offer.get("state").getAsInt() != 2) {
                    return json("{\"strError\":\"" + ("schinese".equals(param(url, form, "l")) ? "接受交易报价时发生了一个错误。请稍后再试。 (28)"
                            : "There was an error accepting this trade offer.  Please try again later. (28)") + "\"}");
                }
                boolean accept = path.contains("/accept");
                offer.addProperty("state", accept ? 3 : 7);
                if (!accept) {
                    return json("{\"tradeofferid\":\"" + seg.get(3) + "\"}");
                }
                for (JsonElement item : offer.getAsJsonArray("items")) {
                    record().getAsJsonArray("inventory").add(item.deepCopy());
                }
                return json("{\"tradeid\":\"" + ids.incrementAndGet() + "\"}");
            }
            if (path.startsWith("/market/sellitem")) {
                // the inventory's marketable item listed at the posted price (cents the seller gets)
                for (JsonElement e : record().getAsJsonArray("inventory")) {
                    JsonObject item = e.getAsJsonObject();
                    if (item.get("assetid").getAsString().equals(form.get("assetid")) && item.get("appid").getAsString().equals(form.get("appid"))
                            && item.get("marketable").getAsInt() == 1 && number(form.get("price")) > 0) {
                        record().getAsJsonArray("inventory").remove(e);
                        item.addProperty("price", number(form.get("price")));
                        item.addProperty("listingid", String.valueOf(ids.incrementAndGet()));
                        listings().add(item);
                        return json("{\"success\":true,\"requires_confirmation\":0}");
                    }
                }
                return json("{\"success\":false,\"message\":\"The item specified is no longer in your inventory or is not allowed to be traded on the Community Market.\"}");
            }
            if (path.startsWith("/market/mylistings")) {
                // a page of the account's listings from start (count, 10 if not asked), each active (none awaits confirmation):
                // its row (price the buyer pays with the fees, and the seller's; name; remove link) and its asset by app and context
                long start = Math.max(number(url.queryParameter("start")), 0);
                long count = number(url.queryParameter("count"));
                JsonArray listings = listings();
                JsonObject assets = new JsonObject();
                StringBuilder rows = new StringBuilder();
                for (long i = start; i < listings.size() && i < start + (count < 0 ? 10 : count); i++) {
                    JsonObject item = listings.get((int) i).getAsJsonObject();
                    String app = item.get("appid").getAsString();
                    String context = item.get("contextid").getAsString();
                    String listing = item.get("listingid").getAsString();
                    long price = item.get("price").getAsLong();
                    JsonObject asset = new JsonObject();
                    asset.add("classid", item.get("classid"));
                    asset.add("market_hash_name", item.get("market_hash_name"));
                    asset.addProperty("status", 2);
                    JsonObject byApp = assets.has(app) ? assets.getAsJsonObject(app) : new JsonObject();
                    JsonObject byContext = byApp.has(context) ? byApp.getAsJsonObject(context) : new JsonObject();
                    byContext.add(item.get("assetid").getAsString(), asset);
                    byApp.add(context, byContext);
                    assets.add(app, byApp);
                    rows.append("<div id=\"mylisting_" + listing + "\"><span class=\"market_listing_price\">"
                            + money(price + Math.max(price / 20, 1) + Math.max(price / 10, 1)) + " (" + money(price) + ")</span>"
                            + "<div class=\"market_listing_item_name_block\"><a class=\"market_listing_item_name_link\" href=\""
                            + HttpUrl.get("https://steamcommunity.com/market/listings").newBuilder().addPathSegment(app)
                            .addPathSegment(item.get("market_hash_name").getAsString()).build() + "\">" + item.get("name").getAsString() + "</a></div>"
                            + "<div class=\"market_listing_cancel_button\"><a href=\"javascript:RemoveMarketListing('mylisting', '" + listing + "', "
                            + app + ", '" + context + "', '" + item.get("assetid").getAsString() + "')\"><span class=\"item_market_action_button_contents\">下架</span></a></div></div>");
                }
                JsonObject page = new JsonObject();
                page.addProperty("success", true);
                page.addProperty("total_count", listings.size());
                page.add("assets", assets.size() == 0 ? new JsonArray() : assets);
                page.addProperty("results_html", rows.toString());
                return json(page.toString());
            }
            // store pages
            if (path.equals("/account") || path.equals("/account/")) {
                return html(200, accountPage(account));
            }
            if (path.startsWith("/account/ajaxregisterkey")) {
                return registerKey(account, form.getOrDefault("product_key", "").trim());
            }
            if (path.startsWith("/api/addtowishlist")) {
                JsonArray wishlist = account.getAsJsonArray("wishlist");
                JsonObject app = app(number(form.get("appid")));
                if (app != null && !wishlist.contains(app.get("appid"))) {
                    wishlist.add(app.get("appid"));
                }
                return json("{\"success\":" + (app != null) + ",\"wishlistCount\":" + wishlist.size() + "}");
            }
            if (path.startsWith("/cart")) {
                JsonObject app = null;
                for (JsonElement a : record().getAsJsonArray("apps")) {
                    String pkg = a.getAsJsonObject().get("packageid").getAsString();
                    if (pkg.equals(form.get("subid")) || pkg.equals(form.get("bundleid"))) {
                        app = a.getAsJsonObject();
                    }
                }
                if (app == null) {
                    return html(200, "<html><body>Your cart is empty.</body></html>");
                }
                String gid = last(cookie(request, "shoppingCartGID"));
                if (!carts.containsKey(gid)) {
                    gid = String.valueOf(ids.incrementAndGet());
                    carts.put(gid, new JsonArray());
                }
                carts.get(gid).add(app);
                return html(200, "<html><body>Added to your cart.</body></html>").addHeader("Set-Cookie", "shoppingCartGID=" + gid + "; path=/");
            }
            if (path.startsWith("/checkout/inittransaction")) {
                JsonArray cart = carts.get(last(form.getOrDefault("gidShoppingCart", "")));
                if (cart == null || cart.size() == 0) {
                    return json("{\"success\":2,\"purchaseresultdetail\":5}");
                }
                long total = 0;
                for (JsonElement app : cart) {
                    total += app.getAsJsonObject().get("price").getAsLong();
                }
                String transId = String.valueOf(ids.incrementAndGet());
                JsonObject tx = new JsonObject();
                tx.add("items", cart.deepCopy());
                tx.addProperty("total", total);
                transactions.put(transId, tx);
                return json("{\"success\":1,\"purchaseresultdetail\":0,\"paymentmethod\":1,\"transid\":\"" + transId
                        + "\",\"transactionprovider\":1,\"paymentmethodcountrycode\":\"" + account.get("countryCode").getAsString() + "\"}");
            }
            if (path.startsWith("/checkout/getfinalprice")) {
                JsonObject tx = transactions.get(param(url, form, "transid"));
                if (tx == null) {
                    return json("{\"success\":2,\"purchaseresultdetail\":7}");
                }
                long total = tx.get("total").getAsLong();
                return json("{\"success\":1,\"purchaseresultdetail\":0,\"base\":" + total + ",\"tax\":0,\"discount\":0,\"total\":" + total
                        + ",\"formattedTotal\":\"" + money(total) + "\",\"steamAccountTotal\":" + total + ",\"useExternalRedirect\":false}");
            }
            if (path.startsWith("/checkout/finalizetransaction")) {
                JsonObject tx = transactions.get(form.getOrDefault("transid", ""));
                if (tx == null || tx.has("done")) {
                    return json("{\"success\":2,\"purchaseresultdetail\":7,\"purchasereceipt\":{\"paymentmethod\":1}}");
                }
                long total = tx.get("total").getAsLong();
                long wallet = account.get("wallet").getAsLong();
                if (wallet < total) {
                    return json("{\"success\":2,\"purchaseresultdetail\":2,\"purchasereceipt\":{\"paymentmethod\":1},\"bShowBRSpecificCreditCardError\":false}");
                }
                account.addProperty("wallet", wallet - total);
                for (JsonElement app : tx.getAsJsonArray("items")) {
                    own(account, app.getAsJsonObject().get("appid"));
                }
                tx.addProperty("done", true);
                return json("{\"success\":22,\"purchaseresultdetail\":0,\"purchasereceipt\":{\"paymentmethod\":1,\"formattedTotal\":\"" + money(total)
                        + "\"},\"bShowBRSpecificCreditCardError\":false}");
            }
        } catch (RuntimeException | java.io.UnsupportedEncodingException e) {
            return html(400, "<html><body>Bad request: " + e + "</body></html>");
        }
        return html(404, "<html><body>Steam stand-in: " + host + path + " is not served</body></html>");
    }

    /** The robot's trade offer to the account of its item of this classid (robotItems), a new asset: the offer's id. */
    public static synchronized String robotOffer(String classId) {
        for (JsonElement e : record().getAsJsonArray("robotItems")) {
            if (e.getAsJsonObject().get("classid").getAsString().equals(classId)) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("assetid", String.valueOf(ids.incrementAndGet()));
                JsonObject offer = JsonParser.parseString("{\"state\":2,\"partner\":\"76561198000000099\",\"items\":[" + item + "]}").getAsJsonObject();
                offer.addProperty("tradeofferid", String.valueOf(ids.incrementAndGet()));
                record().getAsJsonArray("tradeOffers").add(offer);
                return offer.get("tradeofferid").getAsString();
            }
        }
        return null;
    }

    /** The robot buys the account's listing of this asset: the listing ends, the wallet gets its price. */
    public static synchronized void robotBuys(String assetId) {
        for (JsonElement e : listings()) {
            if (e.getAsJsonObject().get("assetid").getAsString().equals(assetId)) {
                JsonObject account = record().getAsJsonObject("account");
                account.addProperty("wallet", account.get("wallet").getAsLong() + e.getAsJsonObject().get("price").getAsLong());
                listings().remove(e);
                return;
            }
        }
    }

    private static JsonArray listings() {
        if (!record().has("listings")) {
            record().add("listings", new JsonArray());
        }
        return record().getAsJsonArray("listings");
    }

    private static MockResponse registerKey(JsonObject account, String key) {
        for (JsonElement k : record().getAsJsonArray("keys")) {
            JsonObject entry = k.getAsJsonObject();
            if (entry.get("key").getAsString().equalsIgnoreCase(key)) {
                JsonObject app = app(entry.get("appid").getAsLong());
                if (entry.has("used")) {
                    return json("{\"success\":2,\"purchase_result_details\":15,\"purchase_receipt_info\":{}}");
                }
                if (account.getAsJsonArray("owned").contains(app.get("appid"))) {
                    return json("{\"success\":2,\"purchase_result_details\":9,\"purchase_receipt_info\":{\"line_items\":[" + lineItem(app) + "]}}");
                }
                entry.addProperty("used", true);
                own(account, app.get("appid"));
                return json("{\"success\":1,\"purchase_result_details\":0,\"purchase_receipt_info\":{\"purchase_status\":1,"
                        + "\"result_detail\":0,\"line_items\":[" + lineItem(app) + "]}}");
            }
        }
        return json("{\"success\":2,\"purchase_result_details\":14,\"purchase_receipt_info\":{}}");
    }

    private static MockResponse inventory(List<String> seg, HttpUrl url) {
        // /steam/<host>/inventory/<steamid>/<appid>/<contextid>
        if (seg.size() < 6 || !seg.get(3).equals(record().getAsJsonObject("account").get("steamid").getAsString())) {
            return json("null").setResponseCode(403);
        }
        long count = url.queryParameter("count") != null && url.queryParameter("count").matches("\\d+") ? Long.parseLong(url.queryParameter("count")) : 5000;
        String start = url.queryParameter("start_assetid");
        JsonArray assets = new JsonArray();
        JsonArray descriptions = new JsonArray();
        int total = 0;
        int after = 0;
        boolean skipping = start != null && !start.isEmpty();
        String last = null;
        for (JsonElement e : record().getAsJsonArray("inventory")) {
            JsonObject item = e.getAsJsonObject();
            if (!item.get("appid").getAsString().equals(seg.get(4)) || !item.get("contextid").getAsString().equals(seg.get(5))) {
                continue;
            }
            total++;
            if (skipping) {
                skipping = !item.get("assetid").getAsString().equals(start);
                continue;
            }
            if (++after > count) {
                continue;
            }
            JsonObject asset = new JsonObject();
            for (String f : new String[]{"appid", "contextid", "assetid", "classid", "instanceid", "amount"}) {
                asset.add(f, item.get(f));
            }
            assets.add(asset);
            JsonObject d = item.deepCopy();
            d.remove("assetid");
            d.remove("contextid");
            d.remove("amount");
            descriptions.add(d);
            last = item.get("assetid").getAsString();
        }
        boolean more = after > assets.size();
        return json("{\"assets\":" + assets + ",\"descriptions\":" + descriptions + ",\"total_inventory_count\":" + total
                + (more ? ",\"more_items\":1,\"last_assetid\":\"" + last + "\"" : "") + ",\"success\":1,\"rwgrsn\":-2}");
    }

    private static String accountPage(JsonObject account) {
        String balance = money(account.get("wallet").getAsLong());
        return "<html><body><div id=\"header_wallet_ctn\"><a id=\"header_wallet_balance\" class=\"global_action_link\">" + balance + "</a></div>"
                + "<div class=\"account_setting_block\"><div class=\"accountRow accountBalance\"><div class=\"accountData price\">" + balance + "</div></div>"
                + "<div class=\"country_settings\"><p>国家/地区：<span class=\"account_data_field\">" + account.get("country").getAsString() + "</span></p></div>"
                + "<div class=\"accountRow\"><span class=\"account_name\">" + account.get("accountName").getAsString().toLowerCase() + "</span></div></div></body></html>";
    }

    private static String profilePage(RecordedRequest request) {
        JsonObject account = record().getAsJsonObject("account");
        String steamId = account.get("steamid").getAsString();
        String name = account.get("personaName").getAsString();
        return "<html><head><script>g_rgProfileData = {\"url\":\"https:\\/\\/steamcommunity.com\\/profiles\\/" + steamId + "\\/\",\"steamid\":\""
                + steamId + "\",\"personaname\":\"" + name + "\",\"summary\":\"\"};</script></head><body>"
                + "<div class=\"playerAvatarAutoSizeInner\"><img src=\"" + avatar(request, steamId) + "\"></div>"
                + "<span class=\"actual_persona_name\">" + name + "</span>"
                + "<div class=\"persona_level\"><span class=\"friendPlayerLevelNum\">" + account.get("level").getAsInt() + "</span></div></body></html>";
    }

    private static String loginPage() {
        return "<!DOCTYPE html><html><head><title>Sign In</title></head><body><form id=\"login_form\">"
                + "<input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>";
    }

    private static String rsaKey(boolean webLogin) {
        try {
            if (rsaKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                rsaKey = (RSAPublicKey) generator.generateKeyPair().getPublic();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String key = "\"publickey_mod\":\"" + rsaKey.getModulus().toString(16) + "\",\"publickey_exp\":\"010001\",\"timestamp\":\""
                + System.currentTimeMillis() * 1000 + "\"";
        return webLogin ? "{\"success\":true," + key + ",\"token_gid\":\"" + Long.toHexString(ids.incrementAndGet()) + "\"}" : "{" + key + "}";
    }

    private static String tradeToken(boolean renew) {
        JsonObject account = record().getAsJsonObject("account");
        if (renew || !account.has("tradeToken")) {
            account.addProperty("tradeToken", Long.toString(ids.incrementAndGet() * 7919, 36).substring(0, 8));
        }
        return account.get("tradeToken").getAsString();
    }

    private static String lineItem(JsonObject app) {
        return "{\"packageid\":" + app.get("packageid").getAsLong() + ",\"appid\":" + app.get("appid").getAsLong()
                + ",\"line_item_description\":\"" + app.get("name").getAsString() + "\"}";
    }

    private static void own(JsonObject account, JsonElement appId) {
        if (!account.getAsJsonArray("owned").contains(appId)) {
            account.getAsJsonArray("owned").add(appId);
        }
    }

    private static JsonObject app(long appId) {
        for (JsonElement a : record().getAsJsonArray("apps")) {
            if (a.getAsJsonObject().get("appid").getAsLong() == appId) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject offer(String id) {
        for (JsonElement o : record().getAsJsonArray("tradeOffers")) {
            if (o.getAsJsonObject().get("tradeofferid").getAsString().equals(id)) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    /** Cents in the account's currency, e.g. 12345 CNY as "¥ 123.45". */
    private static String money(long cents) {
        return String.format(record().getAsJsonObject("account").get("currencyFormat").getAsString(),
                new java.math.BigDecimal(BigInteger.valueOf(cents), 2).toPlainString());
    }

    private static String accountId(String steamId) {
        return new BigInteger(steamId).subtract(new BigInteger("76561197960265728")).toString();
    }

    private static String avatar(RecordedRequest request, String steamId) {
        return request.getRequestUrl().resolve("/steam/avatars.steamstatic.com/" + steamId + "_full.jpg").toString();
    }

    private static long number(String text) {
        return text != null && text.matches("\\d{1,18}") ? Long.parseLong(text) : -1;
    }

    private static String last(String value) {
        return value.substring(value.lastIndexOf('=') + 1);
    }

    private static String param(HttpUrl url, Map<String, String> form, String name) {
        String value = url.queryParameter(name);
        return value != null ? value : form.getOrDefault(name, "");
    }

    private static String cookie(RecordedRequest request, String name) {
        for (String header : request.getHeaders().values("Cookie")) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    return pair.substring(eq + 1).trim();
                }
            }
        }
        return "";
    }

    /** The posted fields, url-encoded or multipart. */
    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        String type = request.getHeader("Content-Type");
        String body = request.getBody().readUtf8();
        if (type == null) {
            return form;
        }
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int name = part.indexOf("name=\"");
                int value = part.indexOf("\r\n\r\n");
                if (name >= 0 && value > name) {
                    form.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(value + 4).replaceAll("\r\n$", ""));
                }
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            HttpUrl parsed = HttpUrl.get("http://x/?" + body);
            for (String name : parsed.queryParameterNames()) {
                form.put(name, parsed.queryParameter(name));
            }
        }
        return form;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private static MockResponse html(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8").setBody(body);
    }
}
