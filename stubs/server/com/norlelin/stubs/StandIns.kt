// Starts the stand-ins for the app's servers from the seed file: OssServer (the OSS endpoint and
// BASE_IMAGE_URL), filled with generated images for every key the seed names, and BackendServer (BASE_URL).
// Called by the Robolectric tests and the run command; setSystemProperties points the app at them.
package com.norlelin.stubs

import com.google.gson.JsonParser
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

object StandIns {
    const val BUCKET = "aoxs"

    /** stubs/data/seed.json, from the project root or from the Maven module dir (app/). */
    fun seedFile(): File = listOf("stubs/data/seed.json", "../stubs/data/seed.json").map(::File).firstOrNull { it.isFile }
        ?: error("stubs/data/seed.json not found from " + File("").absolutePath)

    fun start(seed: File = seedFile(), backendPort: Int = 0, ossPort: Int = 0): Pair<BackendServer, OssServer> {
        val oss = OssServer(ossPort)
        seedOss(oss, seed)
        return BackendServer(seed, backendPort, oss) to oss
    }

    /** Sets the properties the app reads for BASE_URL, the OSS endpoint and BASE_IMAGE_URL. */
    fun setSystemProperties(backend: BackendServer, oss: OssServer) {
        System.setProperty("norlelin.backend", backend.baseUrl)
        System.setProperty("norlelin.oss.endpoint", oss.endpoint)
        System.setProperty("norlelin.image.url", "${oss.endpoint}/$BUCKET/")
    }

    /** An object in bucket "aoxs" for each head image, cover, resource url and comment image the seed names. */
    fun seedOss(oss: OssServer, seed: File) {
        val root = seed.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
        fun keys(list: String, vararg fields: String) = root.getAsJsonArray(list)?.flatMap { e ->
            fields.mapNotNull { f -> e.asJsonObject.get(f)?.takeIf { it.isJsonPrimitive }?.asString }
        }.orEmpty()
        (keys("users", "headImg") + keys("resources", "coverImg", "url") + keys("comments", "imgUrl"))
            .flatMap { it.split(',') }.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
            .forEach { oss.put(BUCKET, it, if (it.endsWith(".mp4") || "/videos/" in it) video() else png(it)) }
    }

    /** A 64x48 PNG of one colour taken from the key's hash. */
    fun png(key: String): ByteArray {
        val img = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        img.setRGB(0, 0, 64, 48, IntArray(64 * 48) { key.hashCode() and 0xFFFFFF }, 0, 64)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** Only an MP4 "ftyp" header: the player is MediaPlayer under Robolectric, no decoder reads it. */
    private fun video() = byteArrayOf(0, 0, 0, 0x18) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isommp41".toByteArray()
}
