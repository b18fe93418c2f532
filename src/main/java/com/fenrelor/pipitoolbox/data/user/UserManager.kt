/*
 * Keeps the login state in SettingsStore: the token under one key and the user info as Gson JSON
 * under another. Logging in writes both, logging out sets both to empty strings, and an empty
 * token means logged out. The avatar and nickname setters read the stored info, copy it and write
 * it back, so they do nothing when no info is stored.
 */
package com.fenrelor.pipitoolbox.data.user

import com.fenrelor.pipitoolbox.entities.LoginEntity
import com.fenrelor.pipitoolbox.entities.UserInfoEntity
import com.fenrelor.pipitoolbox.utils.SettingsStore
import com.google.gson.Gson

/**
 * 登录的用户：token 与用户信息保存在 SettingsStore 中
 */
object UserManager {
    private const val KEY_TOKEN = "token"
    private const val KEY_USER_INFO = "userInfo"
    private val gson = Gson()

    fun isLoggedIn(): Boolean = getToken().isNotEmpty()

    fun getToken(): String = SettingsStore.getString(KEY_TOKEN)

    fun saveLogin(entity: LoginEntity) {
        SettingsStore.put(KEY_TOKEN, entity.token)
        saveUserInfo(entity.userInfo)
    }

    fun logout() {
        SettingsStore.put(KEY_TOKEN, "")
        SettingsStore.put(KEY_USER_INFO, "")
    }

    /**
     * An empty stored string, as logout leaves it, gives null instead of being parsed.
     */
    fun getUserInfo(): UserInfoEntity? =
        SettingsStore.getString(KEY_USER_INFO).takeIf { it.isNotEmpty() }?.let { gson.fromJson(it, UserInfoEntity::class.java) }

    fun saveUserInfo(info: UserInfoEntity) {
        SettingsStore.put(KEY_USER_INFO, gson.toJson(info))
    }

    fun getAvatar(): String = getUserInfo()?.icon ?: ""

    fun setAvatar(avatar: String) {
        getUserInfo()?.let { saveUserInfo(it.copy(icon = avatar)) }
    }

    fun getNickname(): String = getUserInfo()?.name ?: ""

    fun saveNickname(nickname: String) {
        getUserInfo()?.let { saveUserInfo(it.copy(name = nickname)) }
    }

    fun getAccount(): String = getUserInfo()?.account ?: ""
}
