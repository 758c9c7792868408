/*
 * Tests ApiModel against a BackendServer through a real Retrofit and Moshi stack and an in-memory
 * Room database, with no activity. setUp builds an OkHttp client whose interceptor adds the token
 * header once signUp has set it. It also installs the model in ZnAppConstants.model. Any test that
 * calls authenticated endpoints must call signUp first. signUp requests a code, registers with the
 * code the server recorded, logs in and keeps the token.
 */
package com.minelia.vss

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.galnenex.vestaadvanced.R
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.di.MoshiModule
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.main.App
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.remote.retrofit.ApiService
import com.minelia.vss.utils.StringUtil
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import stub.backend.BackendServer

/** The cloud device list and unbinding, through ApiModel, the beans' adapters and Room. */
@RunWith(RobolectricTestRunner::class)
class DeviceStoreTest {

    @get:Rule
    val clean = CleanState()

    private val server = BackendServer().start()
    /**
     * Null until signUp sets it; while it is null the interceptor adds no header, so sendCode,
     * register and login are sent without a token.
     */
    private var token: String? = null
    private lateinit var model: ApiModel
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        // The app's HeaderInterceptor sends the stored token; it joins the build with the device store.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().apply { token?.let { header("token", it) } }.build())
        }.build()
        val retrofit = Retrofit.Builder().baseUrl(server.url).client(client)
            .addConverterFactory(MoshiConverterFactory.create(MoshiModule().provideMoshi())).build()
        model = ApiModel(retrofit.create(ApiService::class.java))
        // Also stored in the shared ZnAppConstants.model, which stays set after the test.
        ZnAppConstants.model = model
        // The in-memory database is dropped when tearDown closes it. allowMainThreadQueries lets
        // the DAO be called from the test's runBlocking thread.
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun tearDown() {
        db.close()
        server.stop()
    }

    private fun signUp(account: String, password: String) = runBlocking {
        assertTrue(model.sendCode(account).isSuccess)
        // server.codes maps each account to the code sent by sendCode; getValue throws if no code
        // was recorded.
        assertTrue(model.register(account, server.codes.getValue(account), password, "DE").isSuccess)
        val login = model.login(account, password)
        assertTrue(login.isSuccess)
        token = login.resultData!!.token
    }

    @Test
    fun boundDeviceIsListedThenUnbound() = runBlocking {
        signUp("a@example.com", "secret123")
        server.bindDevice("a@example.com", mapOf("deviceName" to "cam-1", "id" to "1", "productName" to "Door"))

        val page = model.getPlgDevices()
        assertTrue(page.isSuccess)
        val device = page.resultData!!.records.single()
        assertEquals("cam-1", device.deviceName)

        val dao = db.plgDeviceDao()
        // The device must be in the DAO before unbind, so the next checks can show that the local
        // row is removed too.
        dao.insert(device)
        val result = device.unbind(dao)
        assertTrue(result.isSuccess)
        // After a successful unbind, both the local table and the server's list are empty.
        assertTrue(dao.find().isEmpty())
        assertTrue(model.getPlgDevices().resultData!!.records.isEmpty())

        // Unbinding again: the backend's "not bound" code becomes the app's own text.
        val again = device.unbind(dao) as IoTResult.Result<*>
        assertEquals(5006, again.code)
        assertEquals(App.instance().getString(R.string.not_bind), again.message)
    }

    @Test
    fun wrongPasswordGetsTheServersMessageAndNoToken() = runBlocking {
        signUp("b@example.com", "secret123")
        val login = model.login("b@example.com", "wrong1234")
        assertFalse(login.isSuccess)
        // resultMessage carries the server's text unchanged, and resultData stays null.
        assertEquals("incorrect account or password", login.resultMessage)
        assertEquals(null, login.resultData)
    }

    @Test
    fun passwordRule() {
        // Letters and digits, 8 long, pass. Letters only, digits only, 3 characters, and "a1"
        // repeated 17 times (34 characters) all fail.
        assertTrue(StringUtil.isAccord("abc12345"))
        assertFalse(StringUtil.isAccord("abcdefgh"))
        assertFalse(StringUtil.isAccord("12345678"))
        assertFalse(StringUtil.isAccord("ab1"))
        assertFalse(StringUtil.isAccord("a1".repeat(17)))
    }
}
