/*
 * Defines the two sides of the address edit screen: a View that exposes form getters, setters and
 * checks, and a presenter that drives quick address recognition, validation and saving. Presenters
 * read the form through the getters when saving, fill it through the setters after recognition,
 * and end the screen through finishWithResult.
 */
package com.cyneren.wfx.module.order.address.addressedit

import android.content.Intent

import com.cyneren.wfx.bean.address.Address_arrEntity
import com.cyneren.wfx.bean.address.HttpAddressBean
import com.cyneren.wfx.module.view.BasePresenter
import com.cyneren.wfx.module.view.BaseView

interface AddressEditContract {
    /**
     * Besides these members, the presenters also call showToast, showLoadingDialog and
     * dismissLoadingDialog, which come from BaseView.
     */
    interface View : BaseView<AddressEditContract> {

        fun setTitleRes(title:Int)

        fun setTitleRes(title:String)

        /**
         * Presenters compare this with EDIT_TYPE_CREATE and EDIT_TYPE_EDIT to choose the title and
         * the request; any other value selects neither.
         */
        fun getEditType(): Int

        /**
         * Presenters pass Activity.RESULT_OK with an intent that holds either the saved address or
         * the invoice receiver.
         */
        fun finishWithResult(resultCode:Int,intent:Intent)

        // 获取城市信息
        fun getStrCity(): String

        // 获取省份信息
        fun getProvince(): String

        // 获取区/县信息
        fun getStrDistrict():String

        // 获取地址邮编
        fun getZipCode(): String

        // 获取街道
        fun getAddressDetail():  String

        //获取地址名称
        fun getAddressName():String

        //获取手机号
        fun getMobile():String

        // 获取地址信息的拷贝
        fun getCopyAddress(): String?

        // 返回省市区的邮编路径
        fun getZipCodePath(): String

        // 获取证件号
        fun  getPassportId(): String?

        // 检查手机号
        fun checkPhoneNum():Boolean

        // 检查表单完整性
        fun checkIsFilled():Boolean

        // 检查表单信息
        fun checkFormInfo( httpAddressBean: HttpAddressBean?): Boolean
        // 显示地址确认弹窗
        fun showConfirmAddressDialog(httpAddressBean: HttpAddressBean)

        // 显示快速识别提示浮层
        fun showParseAddressTip( msg:String)

        // 初始化基础配置区域
        fun initBaseInfoAreaConfig(strZipcode:String)

        // 隐藏地址提示语
        fun hideAddressNotice()

        // 设置基础配置区域的邮编范围
        fun setBaseInfoZipCodePath(zipcodePath:String)

        // 设置基础配置区域的省份信息
        fun setBaseInfoProvince(province:String)

        // 设置基础配置区域的城市信息
        fun setBaseInfoCity(city:String)

        // 设置基础配置区域的区/县信息
        fun setBaseInfoDistrict(district:String)

        // 设置详细地址
        fun setAddressDetail(detail:String)

        // 设置快速识别的目标区域
        fun setAddressTarget(target:String)

        // 隐藏地址快速识别的进度条
        fun hideParseAddressProgressBar()

        // 设置地址名称
        fun setAddressName(name:String)

        /**
         * Filled from the mobile number found by quick recognition.
         */
        fun  setMobile(mobile:String)

        //禁用地址快速识别按钮
        fun disableParseAddressButtons()

        //启用地址快速识别按钮
        fun enableParse()

        fun setNameTitle(title: Int)

        fun  showNickNameViews()

        fun getNote(): String?

        fun getNickName():String?
    }
    /**
     * The base presenter supplies the parse and save flow; subclasses differ in start and
     * confirmSave.
     */
    interface AddressEditPresenter : BasePresenter {

        // 地址快速识别
        fun onParseAddress()

        // 整理地址信息的返回结果
        fun afterProcessAddressRequest(address_arrEntity: Address_arrEntity?, httpAddressBean: HttpAddressBean)

        fun confirmSave(httpAddressBean: HttpAddressBean)

        /**
         * The base presenter builds a bean from the form and, unless checkFormInfo returns true,
         * shows the confirm dialog with it.
         */
        fun onSave()

        fun start()
    }
}
