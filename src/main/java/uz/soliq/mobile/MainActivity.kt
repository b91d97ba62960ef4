/*
 * The program's start: the nav host opens on the settings screen. Started with a sign request id (extra
 * EXTRA_SIGN_REQUEST_ID), it hands the id to the sign flow's view model and opens the sign request screen.
 */
package uz.soliq.mobile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import uz.eimzo.sdk.EImzoSDK
import uz.eimzo.sdk.R
import uz.eimzo.sdk.fullui.sign.SignRequestViewModel

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EImzoSDK.get().init(this)
        setContentView(R.layout.activity_main)
        val id = intent.getStringExtra(EXTRA_SIGN_REQUEST_ID)
        if (id == null || savedInstanceState != null) return
        ViewModelProvider(this)[SignRequestViewModel::class.java].signRequestIdLiveData.value = id
        val host = supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        host.navController.navigate(R.id.SignRequestFragment)
    }

    companion object {
        const val EXTRA_SIGN_REQUEST_ID = "sign_request_id"
    }
}
