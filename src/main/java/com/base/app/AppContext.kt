/*
 * Application class; onCreate must finish before any utility reads CONTEXT or any screen asks Koin
 * for a view model.
 */
package com.base.app

import android.app.Application
import android.content.Context
import com.mvvm.viewmodel.FeedbackViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * The application: keeps the context the utilities read and starts Koin with the screens' view
 * models.
 */
class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before Koin starts; reading CONTEXT before this line throws
        // UninitializedPropertyAccessException.
        CONTEXT = this
        // A fresh graph for this Application instance (a test host creates one per test).
        stopKoin()
        startKoin {
            androidContext(this@AppContext)
            modules(module {
                // A viewModel definition, so each screen that asks gets a FeedbackViewModel tied
                // to its own lifecycle owner.
                viewModel { FeedbackViewModel() }
            })
        }
    }

    companion object {
        lateinit var CONTEXT: Context
    }
}
