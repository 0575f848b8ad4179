/*
 * Declares the app-wide singleton Dagger graph. It injects the application object, a list item
 * holder and three manager classes. It also builds one child graph per screen from that screen's
 * module.
 */
package com.zenravik.car.di.component

import com.zenravik.car.base.App
import com.zenravik.car.di.module.IncomeModule
import com.zenravik.car.di.module.LoginModule
import com.zenravik.car.di.module.MainModule
import com.zenravik.car.di.module.ProfileModule
import com.zenravik.car.di.module.WashModule
import com.zenravik.car.manager.OssManager
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.adpter.ItemHolder
import com.zenravik.car.util.http.RetrofitManager
import dagger.Component
import javax.inject.Singleton

@Component
@Singleton
interface ApplicationComponent {
    fun injectApp(app: App)
    fun inject(holder: ItemHolder)
    fun inject(userInfoManager: UserInfoManager)
    fun inject(ossManager: OssManager)
    fun inject(retrofitManager: RetrofitManager)
    /**
     * Each create method returns a subcomponent that can also use this component's bindings. The
     * module passed in fixes which view that child supplies.
     */
    fun createLoginComponent(module:LoginModule):LoginComponent
    fun createWashComponent(module:WashModule):WashComponent
    fun createMainComponent(module:MainModule):MainComponent
    fun createProfileComponent(module:ProfileModule):ProfileComponent
    fun createIncomeComponent(module:IncomeModule):IncomeComponent
}
