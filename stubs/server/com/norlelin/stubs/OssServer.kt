// Stand-in for the Aliyun OSS object store (the OSS endpoint in Const.kt, BASE_IMAGE_URL), path style as the
// SDK uses for an IP endpoint: PUT /<bucket>/<key> stores the body, GET / HEAD serve it, a missing key answers
// 404 with OSS's XML error (NoSuchKey). Query strings (Expires, OSSAccessKeyId, Signature, security-token,
// x-oss-process) are accepted but ignored: no signature check, and no x-oss-process resizing (the stored
// object is served as it is).
package com.norlelin.stubs

import com.sun.net.httpserver.*
import java.net.*
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.*

class OssServer(port: Int = 0) {
    private class Obj(val bytes: ByteArray, val type: String) {
        val etag = "\"" + MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) } + "\""
    }

    private val objects = ConcurrentHashMap<String, Obj>() // "bucket/key"
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = http.address.port
    val endpoint: String get() = "http://127.0.0.1:$port"

    init {
        http.executor = Executors.newCachedThreadPool { Thread(it, "oss-stand-in").apply { isDaemon = true } }
        http.createContext("/") { ex -> try { handle(ex) } catch (e: Exception) { e.printStackTrace() } finally { ex.close() } }
        http.start()
    }

    /** Stores an object as a PUT would; without a Content-Type it is guessed from the key. */
    fun put(bucket: String, key: String, bytes: ByteArray, contentType: String? = null) {
        objects["$bucket/$key"] = Obj(bytes, contentType?.takeIf { it.isNotBlank() } ?: URLConnection.guessContentTypeFromName(key)
            ?: if (key.endsWith(".mp4")) "video/mp4" else "application/octet-stream")
    }

    fun get(bucket: String, key: String): ByteArray? = objects["$bucket/$key"]?.bytes

    fun stop() {
        http.stop(0)
        (http.executor as ExecutorService).shutdownNow()
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.removePrefix("/")
        val key = URLDecoder.decode(path.substringAfter('/', "").replace("+", "%2B"), "UTF-8")
        val bucket = path.substringBefore('/')
        val h = ex.responseHeaders
        h["x-oss-request-id"] = UUID.randomUUID().toString()
        val m = ex.requestMethod
        val o = objects["$bucket/$key"]
        when {
            // A bucket-level request gets 400 here, where OSS would list the bucket's objects.
            key.isEmpty() -> error(ex, 400, "InvalidArgument", "Only object requests are served.", key)
            // PUT accepts any bucket name, where OSS answers NoSuchBucket for a missing bucket.
            m == "PUT" -> {
                put(bucket, key, ex.requestBody.readBytes(), ex.requestHeaders.getFirst("Content-Type"))
                h["ETag"] = objects.getValue("$bucket/$key").etag
                ex.sendResponseHeaders(200, -1)
            }
            // DELETE gets 405 here, where OSS deletes the object.
            m != "GET" && m != "HEAD" -> error(ex, 405, "MethodNotAllowed", "The specified method is not allowed.", key)
            o == null -> error(ex, 404, "NoSuchKey", "The specified key does not exist.", key)
            else -> {
                h["Content-Type"] = o.type
                h["ETag"] = o.etag
                h["Content-Length"] = o.bytes.size.toString() // kept for HEAD; GET sets its own
                ex.sendResponseHeaders(200, if (m == "HEAD" || o.bytes.isEmpty()) -1 else o.bytes.size.toLong())
                if (m == "GET") ex.responseBody.write(o.bytes)
            }
        }
    }

    private fun error(ex: HttpExchange, status: Int, code: String, message: String, key: String) {
        val xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>$code</Code><Message>$message</Message>" +
            "<RequestId>${ex.responseHeaders.getFirst("x-oss-request-id")}</RequestId><HostId>127.0.0.1</HostId><Key>" +
            key.replace("&", "&amp;").replace("<", "&lt;") + "</Key></Error>").toByteArray()
        ex.responseHeaders["Content-Type"] = "application/xml"
        ex.sendResponseHeaders(status, if (ex.requestMethod == "HEAD") -1 else xml.size.toLong())
        if (ex.requestMethod != "HEAD") ex.responseBody.write(xml)
    }
}
