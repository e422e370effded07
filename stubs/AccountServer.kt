// Stand-in for the provider's account server, which can't be reached from here. It keeps the accounts
// it is given in memory and answers, on loopback, the calls that the app makes: sign-in, traffic
// reports and the config-server API.
package stubs

import com.belvetec.ang.util.CustomServerConfig
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class AccountServer(accounts: List<Account>, private val configs: List<CustomServerConfig>) {
    class Account(val userName: String, val password: String, val devices: Int, @Volatile var trafficLeft: Long) {
        var signedIn = 0
    }

    private val accounts = accounts.associateBy { it.userName }
    private val tokens = HashMap<String, Account>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val (code, body) = when {
            exchange.requestMethod == "POST" && path.lowercase().endsWith("/login") -> login(form(exchange))
            path.endsWith("/main/SetDownload") -> setDownload(exchange.requestHeaders.getFirst("Authorization"))
            path == "/configs" -> 200 to Gson().toJson(configs)
            path == "/" -> 200 to ""
            else -> 404 to "not found"
        }
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun login(fields: Map<String, String>): Pair<Int, String> {
        val account = accounts[fields["userName"]]
        return when {
            account == null || account.password != fields["password"] -> 400 to "wrong user name or password"
            account.signedIn >= account.devices -> 402 to "all devices signed in"
            account.trafficLeft <= 0 -> 403 to "no traffic left"
            else -> {
                account.signedIn++
                val token = UUID.randomUUID().toString()
                tokens[token] = account
                200 to token
            }
        }
    }

    private fun setDownload(authorization: String?): Pair<Int, String> {
        val account = tokens[authorization?.removePrefix("Bearer ")] ?: return 401 to "unknown token"
        account.trafficLeft -= 20L * 1024 * 1024
        return 200 to ""
    }

    // Sign-in takes its fields from a form-encoded body, never from the URL.
    private fun form(exchange: HttpExchange) = exchange.requestBody.readBytes().decodeToString().split("&")
        .filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
}
