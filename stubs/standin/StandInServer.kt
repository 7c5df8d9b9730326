package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLStreamHandler
import java.util.ArrayDeque
import java.util.Base64
import javax.imageio.ImageIO

/**
 * Stand-in for the app's servers, on 127.0.0.1 only: serves the files of a folder (splash config,
 * ad images, app-wall entry) by name, and answers the body-analysis service (token and body_seg)
 * by cutting the person out for real: the pixels joined to the border and like its colour become
 * transparent (an image it can't read, or with nothing left, gets an error reply). [redirectBodyAnalysis] sends the body-analysis SDK's fixed https host here.
 */
object StandInServer {
    private var server: HttpServer? = null
    var folder: File = File(".")

    val port: Int get() = server!!.address.port

    /** Starts the server once (later calls only change the folder) and returns its port. */
    fun start(folder: File): Int {
        this.folder = folder
        if (server == null) {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                createContext("/") { handle(it) }
                start()
            }
        }
        System.setProperty("standin.port", port.toString())
        return port
    }

    fun url(name: String) = "http://127.0.0.1:$port/$name"

    /**
     * Installs, once per JVM, a URL handler that sends the SDK's https host to this server; any
     * other https host has no network here and fails.
     */
    fun redirectBodyAnalysis() {
        try {
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection = openConnection(u, Proxy.NO_PROXY)

                    override fun openConnection(u: URL, p: Proxy): URLConnection {
                        if (u.host != "aip.baidubce.com") throw IOException("no network to ${u.host} here")
                        return URL("http", "127.0.0.1", System.getProperty("standin.port").toInt(), u.file).openConnection()
                    }
                }
            }
        } catch (e: Error) {
            // already installed in this JVM; it reads the port anew on each connection
        }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val (code, body) = when {
            path.endsWith("/oauth/2.0/token") ->
                200 to """{"access_token":"stand-in","expires_in":2592000,"scope":"brain_all_scope"}""".toByteArray()
            path.endsWith("/body_seg") -> 200 to bodySeg(String(exchange.requestBody.readBytes())).toByteArray()
            else -> File(folder, path.trimStart('/')).let { if (it.isFile) 200 to it.readBytes() else 404 to ByteArray(0) }
        }
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun bodySeg(form: String): String {
        val image = form.split("&").map { it.split("=", limit = 2) }
            .firstOrNull { it[0] == "image" }?.let { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }
        val picture = try {
            image?.let { ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(it))) }
        } catch (e: Exception) {
            null
        } ?: return """{"error_code":216201,"error_msg":"image format error"}"""
        val person = cutOut(picture)
        if ((0 until person.width).none { x -> (0 until person.height).any { y -> person.getRGB(x, y) != 0 } }) {
            return """{"error_code":216401,"error_msg":"no person found","person_num":0}"""
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(person, "png", out)
        return """{"person_num":1,"foreground":"${Base64.getEncoder().encodeToString(out.toByteArray())}"}"""
    }

    /** Makes the background transparent: pixels reached from the border through border-like colours. */
    fun cutOut(picture: BufferedImage): BufferedImage {
        val w = picture.width
        val h = picture.height
        val border = (0 until w).flatMap { listOf(it to 0, it to h - 1) } + (0 until h).flatMap { listOf(0 to it, w - 1 to it) }
        val rgb = border.map { picture.getRGB(it.first, it.second) }
        val bg = intArrayOf(16, 8, 0).map { s -> rgb.sumOf { (it shr s) and 0xff } / rgb.size }
        fun like(p: Int) = intArrayOf(16, 8, 0).withIndex().sumOf { (i, s) -> Math.abs(((p shr s) and 0xff) - bg[i]) } < 90
        val result = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        for (y in 0 until h) for (x in 0 until w) result.setRGB(x, y, picture.getRGB(x, y) or (0xff shl 24))
        val seen = BooleanArray(w * h)
        val queue = ArrayDeque(border.filter { like(picture.getRGB(it.first, it.second)) })
        while (queue.isNotEmpty()) {
            val (x, y) = queue.poll()
            if (x !in 0 until w || y !in 0 until h || seen[y * w + x] || !like(picture.getRGB(x, y))) continue
            seen[y * w + x] = true
            result.setRGB(x, y, 0)
            queue.addAll(listOf(x + 1 to y, x - 1 to y, x to y + 1, x to y - 1))
        }
        return result
    }
}
