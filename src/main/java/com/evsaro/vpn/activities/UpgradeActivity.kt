/*
 * Shows the upgrade screen: tapping the monthly button starts a purchase through InAppPurchase,
 * and the exit image closes the screen.
 */
package com.evsaro.vpn.activities

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.evsaro.vpn.R
import com.lorsavex.utils.InAppPurchase

class UpgradeActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    	setContentView(R.layout.activity_upgrade)
    	
        // A single InAppPurchase instance is created for the activity and reused on every tap.
        val inAppPurchase = InAppPurchase(this@UpgradeActivity)
                			
    	val mnthlyBtn = findViewById<Button>(R.id.txtStatMonthly)
    	
    	mnthlyBtn.setOnClickListener {
        	runOnUiThread {
            	inAppPurchase.productPurchase()
        	}
		} 
		
        // If the exit button lookup throws, the exception is printed and the screen stays open.
        try {
    		val btnX = findViewById<ImageView>(R.id.exit)

    		btnX.setOnClickListener {
        		finish()
    		}
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    		
	}
}
