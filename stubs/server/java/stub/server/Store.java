/*
 * Part of the stand-in for the app's own server, which can't be had: its state and its interfaces.
 * Merchants (with passwords), customers (with the codes their QR carries), products, the skin tags'
 * texts and the app's latest version come from seed.json; tokens, the customer signed in under each,
 * skin records (their photos and marked images in a temp dir), feedback, devices and the voice switch
 * change as requests come. Every answer is computed from that state and the request; a request that
 * names a shop other than the signed-in merchant's is refused.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

final class Store
{
    /** An error answer: {"success":false,"error":{code, desc, extDesc}}. */
    static class Fail extends Exception
    {
        final String code;
        final String extDesc;

        Fail(String code, String desc)
        {
            super(desc);
            this.code = code;
            this.extDesc = "";
        }
    }

    /** One skin record; its images are files "<id>_<key>.jpg" in the temp dir. */
    static class Record
    {
        String id, userId, shopId, time;
        int[] scores;
    }

    private static final String[] PHOTO_KEYS = { "bp", "zp", "yg" };
    private static final String[] MERCHANT_INFO = { "merchantId", "account", "nickName", "icon", "mobile", "shopId",
            "shopName", "shopImg", "cityId", "qrCode", "qrName", "analyseDiyImg", "flag", "isJnj", "voiceSwitch" };
    /** The interfaces whose request names a shop: it must be the signed-in merchant's. */
    private static final List<String> SHOP_KEYS = Arrays.asList("v1/client/user/auth/info", "v1/client/user/auth/login",
            "v1/client/analysis/uploadImg", "v1/client/analysis/listRecord", "v2/client/analysis/info",
            "v2/client/analysis/recommend", "v1/client/analysis/delete", "v2/commodity/common/detail");
    /** Seed keys of a product that are the stand-in's own, not ProductInfo's. */
    private static final String[] PRODUCT_OWN = { "skinTags", "shopId", "commodityScore", "detailText", "params" };

    private final JsonObject seed;
    private final Map<String, JsonObject> merchants = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> customers = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> products = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> tokens = new LinkedHashMap<String, String>();
    /** The customer signed in under each merchant token. */
    private final Map<String, String> clients = new LinkedHashMap<String, String>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
    private final List<Record> records = new ArrayList<Record>();
    private final List<JsonObject> feedback = new ArrayList<JsonObject>();
    private final KeyPair keys;
    private final Path dir;
    private int lastRecordId = 0;

    Store(Path seedFile) throws IOException
    {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8))
        {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("merchants"))
        {
            merchants.put(str(e, "merchantId"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("customers"))
        {
            customers.put(str(e, "userId"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("products"))
        {
            products.put(str(e, "id"), e.getAsJsonObject());
        }
        try
        {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            keys = gen.generateKeyPair();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        dir = Files.createTempDirectory("server-stand-in");
        for (JsonElement e : seed.getAsJsonArray("records"))
        {
            JsonArray photos = e.getAsJsonObject().getAsJsonArray("photos");
            BufferedImage[] imgs = new BufferedImage[3];
            for (int i = 0; i < 3; i++)
            {
                JsonObject p = photos.get(i).getAsJsonObject();
                imgs[i] = SkinAnalysis.synth(Integer.decode(str(p, "color")), p.get("dots").getAsInt(), lastRecordId * 3 + i);
            }
            addRecord(str(e, "userId"), str(e, "shopId"), str(e, "createTime"), imgs);
        }
    }

    /** The result of interface version + uri, null when there is no such interface. */
    synchronized JsonElement call(String version, String uri, Map<String, String> q, Map<String, byte[]> parts) throws Fail
    {
        String key = version + uri;
        JsonObject latest = seed.getAsJsonObject("version");
        if (!key.equals("v1/common/sys/checkVersion") && older(q.get("appVersion"), str(latest, "minAppVersion")))
        {
            throw new Fail("AUTH-1102", "当前版本过低，请升级到最新版本");
        }
        boolean open = key.equals("v1/device/registerDevice") || key.equals("v1/common/sys/getPublicKey")
                || key.equals("v1/merchant/common/login") || key.equals("v1/common/sys/checkVersion");
        JsonObject m = tokens.containsKey(q.get("accessToken")) ? merchants.get(tokens.get(q.get("accessToken"))) : null;
        if (m == null && (!open || q.containsKey("accessToken")))
        {
            throw new Fail("AUTH-1002", "您的账号已在其他设备登录，请重新登录");
        }
        String userId = q.get("userId"), shopId = q.get("shopId");
        if (SHOP_KEYS.contains(key) && !str(m, "shopId").equals(shopId))
        {
            throw new Fail("SHOP-1001", "无权访问该门店");
        }
        switch (key)
        {
            case "v1/device/registerDevice":
            {
                Map<String, String> d = new LinkedHashMap<String, String>(q);
                devices.put(q.get("deviceId"), d);
                return obj("deviceId", q.get("deviceId"), "model", q.get("model"), "registered", devices.size());
            }
            case "v1/auth/token/checkToken":
                if (!str(m, "merchantId").equals(q.get("merchantId")))
                {
                    throw new Fail("AUTH-1002", "您的账号已在其他设备登录，请重新登录");
                }
                return obj("merchantId", str(m, "merchantId"), "account", str(m, "account"));
            case "v1/common/sys/getPublicKey":
                return new JsonPrimitive(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            case "v1/merchant/common/login":
            {
                JsonObject who = null;
                for (JsonObject x : merchants.values())
                {
                    who = str(x, "account").equals(q.get("account")) ? x : who;
                }
                if (who == null || !str(who, "password").equals(decrypt(q.get("password"))))
                {
                    throw new Fail("LOGIN-1001", "账号或密码错误");
                }
                String id = str(who, "merchantId");
                tokens.values().removeIf(id::equals);
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, id);
                JsonObject info = merchantInfo(who);
                info.addProperty("accessToken", token);
                return info;
            }
            case "v1/merchant/common/info":
                return merchantInfo(m);
            case "v1/merchant/common/logout":
                tokens.remove(q.get("accessToken"));
                return obj("merchantId", str(m, "merchantId"));
            case "v1/merchant/common/uploadImgPermission":
                return obj("uploadImgPermission", str(m, "uploadImgPermission"));
            case "v1/merchant/common/changeVoiceSwitch":
                m.addProperty("voiceSwitch", 1 - m.get("voiceSwitch").getAsInt());
                return obj("voiceSwitch", str(m, "voiceSwitch"));
            case "v1/common/sys/checkVersion":
                return obj("versionNO", str(latest, "versionNO"), "versionURL", "/apk/" + apkName(),
                        "isForced", latest.get("isForced").getAsBoolean());
            case "v1/common/sys/feedback":
            {
                String opinion = q.containsKey("opinion") ? q.get("opinion").trim() : "";
                if (opinion.isEmpty())
                {
                    throw new Fail("SYS-1001", "反馈内容不能为空");
                }
                feedback.add(obj("merchantId", str(m, "merchantId"), "opinion", opinion, "time", now()));
                return obj("feedbackId", String.valueOf(feedback.size()));
            }
            case "v1/client/user/auth/info":
                for (JsonObject c : customers.values())
                {
                    if (str(c, "code").equals(q.get("authCode")))
                    {
                        return customerInfo(c);
                    }
                }
                throw new Fail("CLIENT-1001", "无效的用户二维码");
            case "v1/client/user/auth/login":
                if (!customers.containsKey(userId) || !str(customers.get(userId), "code").equals(q.get("authCode")))
                {
                    throw new Fail("CLIENT-1002", "用户授权已失效，请重新扫码");
                }
                clients.put(q.get("accessToken"), userId);
                return customerInfo(customers.get(userId));
            case "v1/client/user/logout":
                if (!clients.remove(q.get("accessToken"), userId))
                {
                    throw new Fail("CLIENT-1004", "该用户未登录");
                }
                return obj("userId", userId);
            case "v1/client/analysis/uploadImg":
            {
                customer(userId);
                BufferedImage[] imgs = new BufferedImage[3];
                for (int i = 0; i < 3; i++)
                {
                    byte[] data = parts.get("image_" + PHOTO_KEYS[i]);
                    if (data == null)
                    {
                        throw new Fail("ANALYSIS-1001", "照片不完整，请重新拍摄");
                    }
                    try
                    {
                        imgs[i] = ImageIO.read(new ByteArrayInputStream(data));
                    }
                    catch (IOException e)
                    {
                        imgs[i] = null;
                    }
                    if (imgs[i] == null)
                    {
                        throw new Fail("ANALYSIS-1002", "照片无法识别，请重新拍摄");
                    }
                }
                Record r = addRecord(userId, shopId, now(), imgs);
                return obj("analysisId", r.id, "sumScore", String.valueOf(sum(r)));
            }
            case "v1/client/analysis/listRecord":
            {
                customer(userId);
                List<Record> mine = recordsOf(userId, shopId);
                int size = Math.max(1, parseInt(q.get("pageSize"), 10)), page = Math.max(1, parseInt(q.get("pageIndex"), 1));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++)
                {
                    list.add(listItem(mine.get(i), m));
                }
                return list;
            }
            case "v2/client/analysis/info":
                return skinInfo(customer(userId), m, shopId, q.get("ids"));
            case "v2/client/analysis/recommend":
            {
                int tag = parseInt(q.get("tagId"), 0);
                if (tag < 1 || tag > 8)
                {
                    throw new Fail("ANALYSIS-1004", "没有这个检测项目");
                }
                JsonArray list = new JsonArray();
                for (JsonObject p : products.values())
                {
                    if (p.getAsJsonArray("skinTags").contains(new JsonPrimitive(tag)) && str(p, "shopId").equals(shopId))
                    {
                        JsonObject d = productDetail(p);
                        list.add(obj("id", str(d, "id"), "name", str(d, "name"), "imgUrl", str(d, "imgUrl"),
                                "price", str(d, "price"), "salePrice", str(d, "salePrice"), "collectCount", str(d, "collectCount"),
                                "couponCount", d.getAsJsonArray("couponListResponse").size(),
                                "promotionsCount", d.getAsJsonArray("promotionsList").size(),
                                "commodityScore", str(p, "commodityScore"), "outsideUrl", str(d, "outsideUrl"),
                                "qrCodeUrl", str(d, "qrCodeUrl"), "wapUrl", str(d, "wapUrl")));
                    }
                }
                return list;
            }
            case "v1/client/analysis/delete":
                for (Record r : recordsOf(userId, shopId))
                {
                    if (r.id.equals(q.get("analysisId")))
                    {
                        records.remove(r);
                        deleteFiles(r.id + "_*.jpg");
                        return obj("analysisId", r.id);
                    }
                }
                throw new Fail("ANALYSIS-1003", "检测记录不存在");
            case "v2/commodity/common/detail":
                if (!products.containsKey(q.get("id")) || !str(products.get(q.get("id")), "shopId").equals(shopId))
                {
                    throw new Fail("COMMODITY-1001", "商品不存在");
                }
                return productDetail(products.get(q.get("id")));
            default:
                return null;
        }
    }

    /** The result of /client/analysis/info: the named records (else the newest), the tags and the shop's averages. */
    private JsonObject skinInfo(JsonObject c, JsonObject m, String shopId, String ids)
    {
        List<Record> mine = recordsOf(str(c, "userId"), shopId), shown = new ArrayList<Record>();
        for (Record r : mine)
        {
            if (ids == null || ids.trim().isEmpty() ? shown.isEmpty() : (',' + ids + ',').contains(',' + r.id + ','))
            {
                shown.add(r);
            }
        }
        JsonArray list = new JsonArray();
        for (Record r : shown)
        {
            JsonObject o = obj("analyseId", r.id, "userId", r.userId, "shopId", r.shopId, "createTime", r.time);
            JsonArray scores = new JsonArray();
            for (String k : PHOTO_KEYS)
            {
                o.addProperty(k + "ZeroImg", img(r, k));
            }
            for (int t = 0; t < 8; t++)
            {
                if (t > 0)
                {
                    o.addProperty(SkinAnalysis.MARK_KEYS[t], img(r, SkinAnalysis.MARK_KEYS[t]));
                }
                scores.add(obj("tagId", t + 1, "score", String.valueOf(r.scores[t]), "desc", str(level(t, r.scores[t]), "desc")));
            }
            o.add("scoreList", scores);
            list.add(o);
        }
        List<Record> shop = new ArrayList<Record>();
        for (Record r : records)
        {
            if (r.shopId.equals(shopId))
            {
                shop.add(r);
            }
        }
        JsonArray tags = new JsonArray();
        for (int t = 0; t < 8; t++)
        {
            JsonObject tag = seed.getAsJsonArray("tags").get(t).getAsJsonObject();
            double total = 0;
            for (Record r : shop)
            {
                total += r.scores[t];
            }
            JsonObject lv = shown.isEmpty() ? new JsonObject() : level(t, shown.get(0).scores[t]);
            tags.add(obj("id", t + 1, "tagName", str(tag, "tagName"), "advice", str(tag, "advice"),
                    "averageScore", String.format(Locale.US, "%.1f", shop.isEmpty() ? 0 : total / shop.size()),
                    "situation", str(lv, "situation"), "tipsReason", str(lv, "reason"), "tips", str(lv, "tips")));
        }
        JsonObject result = new JsonObject();
        result.add("analysisList", list);
        result.add("tagList", tags);
        result.addProperty("averageTag", str(m, "shopName") + "平均(" + shop.size() + "次检测)");
        return result;
    }

    private JsonObject listItem(Record r, JsonObject m)
    {
        int weakest = 0;
        for (int t = 1; t < 8; t++)
        {
            weakest = r.scores[t] < r.scores[weakest] ? t : weakest;
        }
        String weak = str(seed.getAsJsonArray("tags").get(weakest), "tagName");
        return obj("analysisId", r.id, "analysisTime", r.time, "sumScore", String.valueOf(sum(r)), "score", String.valueOf(sum(r)),
                "source", str(m, "shopName"), "taste", "重点关注：" + weak, "bpSmallImg", img(r, "bp_s"),
                "zpSmallImg", img(r, "zp_s"), "ygSmallImg", img(r, "yg_s"));
    }

    private JsonObject productDetail(JsonObject p)
    {
        JsonObject d = p.deepCopy();
        for (String k : PRODUCT_OWN)
        {
            d.remove(k);
        }
        String id = str(p, "id"), page = "/pages/product/" + id + "/";
        d.addProperty("wapUrl", page + "detail.html");
        d.addProperty("wapDetUrl", page + "detail.html");
        d.addProperty("wapParUrl", page + "params.html");
        d.addProperty("qrCodeUrl", page + "detail.html");
        if (!d.has("imgUrl") && d.getAsJsonArray("productImgList").size() > 0)
        {
            d.addProperty("imgUrl", str(d.getAsJsonArray("productImgList").get(0), "imgUrl"));
        }
        return d;
    }

    private JsonObject merchantInfo(JsonObject m)
    {
        JsonObject o = new JsonObject();
        for (String k : MERCHANT_INFO)
        {
            o.add(k, m.get(k));
        }
        return o;
    }

    private JsonObject customerInfo(JsonObject c)
    {
        JsonObject o = c.deepCopy();
        o.remove("code");
        return o;
    }

    private JsonObject customer(String userId) throws Fail
    {
        if (!customers.containsKey(userId))
        {
            throw new Fail("CLIENT-1003", "用户不存在");
        }
        return customers.get(userId);
    }

    /** The tag's text level that the score reaches (levels run from the highest minimum down). */
    private JsonObject level(int t, int score)
    {
        JsonArray levels = seed.getAsJsonArray("tags").get(t).getAsJsonObject().getAsJsonArray("levels");
        for (JsonElement l : levels)
        {
            if (score >= l.getAsJsonObject().get("min").getAsInt())
            {
                return l.getAsJsonObject();
            }
        }
        return levels.get(levels.size() - 1).getAsJsonObject();
    }

    /** The customer's records in the shop, newest first. */
    private List<Record> recordsOf(String userId, String shopId)
    {
        List<Record> list = new ArrayList<Record>();
        for (Record r : records)
        {
            if (r.userId.equals(userId) && r.shopId.equals(shopId))
            {
                list.add(r);
            }
        }
        list.sort((a, b) -> a.time.equals(b.time) ? Integer.parseInt(b.id) - Integer.parseInt(a.id) : b.time.compareTo(a.time));
        return list;
    }

    private Record addRecord(String userId, String shopId, String time, BufferedImage[] photos)
    {
        SkinAnalysis a = new SkinAnalysis(photos);
        Record r = new Record();
        r.id = String.valueOf(++lastRecordId);
        r.userId = userId;
        r.shopId = shopId;
        r.time = time;
        r.scores = a.scores;
        try
        {
            for (int i = 0; i < 3; i++)
            {
                ImageIO.write(a.photos[i], "jpg", dir.resolve(r.id + "_" + PHOTO_KEYS[i] + ".jpg").toFile());
                ImageIO.write(a.smalls[i], "jpg", dir.resolve(r.id + "_" + PHOTO_KEYS[i] + "_s.jpg").toFile());
            }
            for (int t = 1; t < 8; t++)
            {
                ImageIO.write(a.marked[t], "jpg", dir.resolve(r.id + "_" + SkinAnalysis.MARK_KEYS[t] + ".jpg").toFile());
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        records.add(r);
        return r;
    }

    /** Deletes the record files matching glob; "*" deletes them all (when the server stops). */
    synchronized void deleteFiles(String glob)
    {
        if (!Files.isDirectory(dir))
        {
            return; // already stopped
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, glob))
        {
            for (Path f : files)
            {
                Files.delete(f);
            }
            if (glob.equals("*"))
            {
                Files.delete(dir);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String img(Record r, String key)
    {
        return "/img/rec/" + r.id + "_" + key + ".jpg";
    }

    private static int sum(Record r)
    {
        int s = 0;
        for (int v : r.scores)
        {
            s += v;
        }
        return Math.round(s / 8f);
    }

    /** A file this server serves: {content type, bytes}, or null. */
    synchronized Object[] file(String path, Map<String, String> q, String base) throws IOException
    {
        if (path.matches("/img/rec/\\w+\\.jpg") && Files.exists(dir.resolve(path.substring(9))))
        {
            return new Object[] { "image/jpeg", Files.readAllBytes(dir.resolve(path.substring(9))) };
        }
        JsonObject images = seed.getAsJsonObject("images");
        if (path.startsWith("/img/") && images.has(path.substring(5)))
        {
            // a plain placeholder: one solid circle of the image's colour
            BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 200, 200);
            g.setColor(new Color(Integer.decode(str(images, path.substring(5)))));
            g.fillOval(20, 20, 160, 160);
            g.dispose();
            return new Object[] { "image/png", png(img) };
        }
        if (path.equals("/qr") && q.containsKey("text"))
        {
            try
            {
                BitMatrix bits = new QRCodeWriter().encode(q.get("text"), BarcodeFormat.QR_CODE, 240, 240);
                BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 240; y++)
                {
                    for (int x = 0; x < 240; x++)
                    {
                        img.setRGB(x, y, bits.get(x, y) ? 0 : 0xffffff);
                    }
                }
                return new Object[] { "image/png", png(img) };
            }
            catch (Exception e)
            {
                return null;
            }
        }
        if (path.equals("/apk/" + apkName()))
        {
            // The body is a zip that holds only version.txt with the latest versionNO. A real
            // Android package must carry a manifest and compiled code, so this file cannot be
            // installed, even though a download of versionURL answers 200 with the package content
            // type.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out))
            {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(str(seed.getAsJsonObject("version"), "versionNO").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new Object[] { "application/vnd.android.package-archive", out.toByteArray() };
        }
        JsonObject pages = seed.getAsJsonObject("pages");
        String body = null;
        if (path.startsWith("/pages/") && pages.has(path.substring(7)))
        {
            body = str(pages, path.substring(7));
        }
        else if (path.matches("/pages/product/\\w+/(detail|params)\\.html") && products.containsKey(path.split("/")[3]))
        {
            JsonObject p = products.get(path.split("/")[3]);
            StringBuilder sb = new StringBuilder("<h1>" + str(p, "title") + "</h1>");
            if (path.endsWith("detail.html"))
            {
                sb.append("<p>").append(str(p, "detailText")).append("</p>");
                for (JsonElement i : p.getAsJsonArray("productImgList"))
                {
                    sb.append("<img width=\"100%\" src=\"").append(str(i, "imgUrl")).append("\">");
                }
            }
            else
            {
                sb.append("<table>");
                for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("params").entrySet())
                {
                    sb.append("<tr><td>").append(e.getKey()).append("</td><td>").append(e.getValue().getAsString()).append("</td></tr>");
                }
                sb.append("</table>");
            }
            body = sb.toString();
        }
        return body == null ? null : new Object[] { "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8) };
    }

    private String apkName()
    {
        return "app-" + str(seed.getAsJsonObject("version"), "versionNO") + ".apk";
    }

    private String decrypt(String base64) throws Fail
    {
        try
        {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64 == null ? "" : base64)), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            throw new Fail("LOGIN-1002", "密码无法解密，请重新登录");
        }
    }

    /** True when version a (e.g. "1.0") is below b; an absent a is not checked. */
    static boolean older(String a, String b)
    {
        if (a == null || a.isEmpty() || b.isEmpty())
        {
            return false;
        }
        String[] x = a.replace("v", "").split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++)
        {
            int d = parseInt(i < x.length ? x[i] : "0", 0) - parseInt(i < y.length ? y[i] : "0", 0);
            if (d != 0)
            {
                return d < 0;
            }
        }
        return false;
    }

    private static int parseInt(String s, int def)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (RuntimeException e)
        {
            return def;
        }
    }

    static String str(JsonElement o, String key)
    {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(Object... kv)
    {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
        {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static byte[] png(BufferedImage img) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
