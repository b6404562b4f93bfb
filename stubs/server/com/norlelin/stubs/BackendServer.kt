// Stand-in for the app's backend (BASE_URL = baseUrl): SMS login and tokens, profiles, resources, comments,
// play records, dfs/upload (into the OSS stand-in) and STS credentials for the OSS SDK. State in memory,
// seeded from stubs/data/seed.json; SMS codes go to the log (println) instead of an SMS gateway.
package com.norlelin.stubs

import com.google.gson.*
import com.sun.net.httpserver.*
import java.io.File
import java.net.*
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.*
import java.util.concurrent.*

class BackendServer(seed: File = StandIns.seedFile(), port: Int = 0, private val oss: OssServer? = null) {
    // State records, also the seed's shape; Gson leaves absent seed fields null / 0.
    class User(var userId: Int, var userName: String?, var nickName: String?, var headImg: String?, var phone: String?,
               var addr: String?, var role: Int)
    class Res(var resId: Int, var userId: Int, var title: String?, var describe: String?, var coverImg: String?,
              var resType: Int, var url: String?, var author: String?)
    class Comment(var crId: Int, var resId: Int, var userId: Int, var toUserId: Int?, var parentCrId: Int?,
                  var createTime: String?, var content: String?, var imgUrl: String?)
    private class Seed(val users: MutableList<User>?, val resources: MutableList<Res>?, val comments: MutableList<Comment>?)
    private class Fail(val code: String, msg: String, val status: Int = 200) : Exception(msg)

    private val gson = Gson()
    private val random = SecureRandom()
    private val data = seed.reader().use { gson.fromJson(it, Seed::class.java) }
    private val users = data.users ?: mutableListOf()
    private val resources = data.resources ?: mutableListOf()
    private val comments = data.comments ?: mutableListOf()
    /** userId (null for a visitor), resId, time. */
    val playRecords: MutableList<Triple<Int?, Int, Long>> = Collections.synchronizedList(ArrayList())
    private val tokens = HashMap<String, Int>() // -> userId
    private val smsCodes = HashMap<String, String>() // phone -> unused code
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port$BASE"

    init {
        http.executor = Executors.newCachedThreadPool { Thread(it, "backend-stand-in").apply { isDaemon = true } }
        http.createContext(BASE) { ex -> try { handle(ex) } finally { ex.close() } }
        http.start()
    }

    /** Test hooks: the unused code last sent to a phone, a token for an existing user, a user's role. */
    @Synchronized fun lastSmsCode(phone: String): String? = smsCodes[phone]
    @Synchronized fun tokenFor(userName: String): String = issue(users.first { it.userName == userName })
    @Synchronized fun setRole(userName: String, role: Int) { users.first { it.userName == userName }.role = role }

    fun stop() {
        http.stop(0)
        (http.executor as ExecutorService).shutdownNow()
    }

    private fun handle(ex: HttpExchange) {
        val (status, answer) = try {
            200 to synchronized(this) { route(ex) }
        } catch (f: Fail) {
            f.status to mapOf("code" to f.code, "msg" to f.message)
        } catch (e: Exception) {
            500 to mapOf("code" to "500", "msg" to e.toString())
        }
        val bytes = gson.toJson(answer).toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun route(ex: HttpExchange): Map<String, Any?> {
        val s = ex.requestURI.rawPath.removePrefix(BASE).split('/').map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
        val path = s.joinToString("/")
        val post = ex.requestMethod == "POST"
        val body = ex.requestBody.readBytes()
        val j by lazy { JsonParser.parseString(String(body)).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject() }
        val token = ex.requestHeaders.getFirst("token").orEmpty()
        val me by lazy { tokens[token]?.let(::user) ?: fail("401", "登录失效,请重新登录") }
        return when {
            post && path == "login/sms" -> {
                val phone = j.str("phoneNumber")
                if (phone == null || !phone.matches(Regex("\\d{6,15}"))) fail("400", "手机号不合法")
                smsCodes[phone] = "%06d".format(random.nextInt(1_000_000))
                println("SMS code for $phone: ${smsCodes[phone]}")
                ok()
            }
            post && path == "login/user" -> {
                val phone = j.str("userName").orEmpty()
                if (smsCodes[phone].let { it == null || it != j.str("verificationCode") }) fail("1001", "验证码错误或已失效")
                smsCodes.remove(phone)
                val u = users.find { it.userName == phone } ?: User(nextId(users.map { it.userId }), phone,
                    "用户" + phone.takeLast(4), null, phone, null, 0).also { users += it }
                ok("token" to issue(u), "userInfo" to u)
            }
            !post && path == "sts" -> {
                if (ex.requestURI.rawQuery?.split('&')?.contains("key=STS_ACCESS_KEY") != true) fail("403", "STS key rejected")
                val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                ok("StatusCode" to 200, "AccessKeyId" to "STS." + hex(8), "AccessKeySecret" to hex(15),
                    "SecurityToken" to hex(32), "Expiration" to utc.format(Date(System.currentTimeMillis() + 3_600_000)))
            }
            post && path == "dfs/upload" -> upload(ex.requestHeaders.getFirst("Content-Type"), body)
            !post && s.size == 3 && s[0] == "resource" -> {
                val kw = s[2].trim()
                val hits = resources.filter { r -> listOf(r.title, r.describe, r.author).any { it.orEmpty().contains(kw, true) } }
                ok("resources" to page(hits.sortedByDescending { it.resId }, num(s[1])).map(::resBean))
            }
            !post && s.size == 3 && s[0] == "comment" -> {
                val all = comments.filter { it.resId == res(num(s[1])).resId }
                    .sortedWith(compareByDescending<Comment> { it.createTime }.thenByDescending { it.crId })
                ok("total" to all.size, "commentRecords" to page(all, num(s[2])).map(::record))
            }
            path == "user" -> {
                if (post && j.has("nickName")) me.nickName = j.str("nickName")
                if (post && j.has("addr")) me.addr = j.str("addr")
                if (post && j.has("headImg")) me.headImg = j.str("headImg")
                ok("token" to token, "userInfo" to me)
            }
            post && path == "resource" -> {
                if (me.role != 1) fail("403", "没有上传权限")
                val url = j.str("url")
                if (j.str("title").isNullOrBlank() || url.isNullOrBlank()) fail("400", "标题和资源不能为空")
                val r = Res(nextId(resources.map { it.resId }), me.userId, j.str("title"), j.str("describe"),
                    j.str("coverImg") ?: url.substringBefore(','), j.int("resType") ?: 1, url, j.str("author") ?: me.nickName)
                resources += r
                ok("resId" to r.resId)
            }
            post && path == "comment" -> {
                val r = res(j.int("resId"))
                if (j.str("content").isNullOrBlank() && j.str("imgUrl").isNullOrBlank()) fail("400", "评论内容不能为空")
                val parent = j.int("parentCrId") ?: 0
                if (parent != 0 && comments.none { it.crId == parent && it.resId == r.resId }) fail("400", "回复的评论不存在")
                val time = j.str("createTime")?.takeIf { it.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) }
                    ?: SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
                val c = Comment(nextId(comments.map { it.crId }), r.resId, me.userId, j.int("toUserId")?.takeIf { it != 0 },
                    parent.takeIf { it != 0 }, time, j.str("content").orEmpty(), j.str("imgUrl").orEmpty())
                comments += c
                ok("comment" to record(c))
            }
            !post && s.size == 2 && s[0] == "comment" -> {
                val ids = comments.filter { it.userId == me.userId }.sortedByDescending { it.crId }.map { it.resId }.distinct()
                ok("resources" to page(ids.mapNotNull { id -> resources.find { it.resId == id } }, num(s[1])).map(::resBean))
            }
            post && path == "playrecord" -> {
                playRecords += Triple(tokens[token], res(j.int("resId")).resId, System.currentTimeMillis())
                ok()
            }
            else -> throw Fail("404", "No such API: ${ex.requestMethod} $path", 404)
        }
    }

    /** Multipart (OkHttp sends multipart/mixed) with a part named "file"; stored in the OSS stand-in. */
    private fun upload(type: String?, body: ByteArray): Map<String, Any?> {
        val boundary = type?.substringAfter("boundary=", "")?.substringBefore(';')?.trim('"').orEmpty()
        val t = String(body, Charsets.ISO_8859_1) // one char per byte, so indices are byte offsets
        val at = t.indexOf("; name=\"file\"")
        val start = t.indexOf("\r\n\r\n", at) + 4
        val end = t.indexOf("\r\n--$boundary", start)
        if (boundary.isEmpty() || at < 0 || start < 4 || end < 0) fail("400", "No multipart part named file")
        val head = String(t.substring(at, start).toByteArray(Charsets.ISO_8859_1))
        val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty().substringAfterLast('/')
        val key = "dfs/${UUID.randomUUID()}-${name.ifBlank { "file" }}"
        (oss ?: fail("500", "No object store")).put(StandIns.BUCKET, key, body.copyOfRange(start, end))
        return mapOf("code" to 0, "msg" to "success", "imgUrl" to key)
    }

    private fun resBean(r: Res) = gson.toJsonTree(r).asJsonObject.apply { addProperty("headImg", user(r.userId)?.headImg) }

    private fun record(c: Comment) = gson.toJsonTree(c).asJsonObject.apply {
        addProperty("commentHeadImg", user(c.userId)?.headImg)
        addProperty("commentNickName", user(c.userId)?.nickName)
        addProperty("touserNickName", c.toUserId?.let(::user)?.nickName)
        addProperty("sequenceNum", comments.count { it.resId == c.resId && it.crId <= c.crId }.toString())
    }

    private fun user(id: Int) = users.find { it.userId == id }
    private fun res(id: Int?) = resources.find { it.resId == id } ?: fail("404", "资源不存在")
    private fun num(s: String) = s.toIntOrNull()?.takeIf { it > 0 } ?: fail("400", "页码或编号不合法: $s")
    private fun <T> page(list: List<T>, p: Int) = list.drop((p - 1) * PAGE_SIZE).take(PAGE_SIZE)
    private fun nextId(ids: List<Int>) = (ids.maxOrNull() ?: 0) + 1
    private fun hex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }
    private fun issue(u: User) = hex(16).also { tokens[it] = u.userId }
    private fun ok(vararg p: Pair<String, Any?>) = mapOf("code" to "0", "msg" to "success", *p)
    private fun fail(code: String, msg: String): Nothing = throw Fail(code, msg)
    private fun JsonObject.str(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.int(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asInt

    companion object {
        const val BASE = "/ao/api/v1/"
        const val PAGE_SIZE = 10
    }
}
