package com.ixtafen.ad.list.info

import android.content.Context
import android.content.pm.PackageManager

class ConfigInfo {

    var adList: MutableList<AdInfo> = ArrayList()

    fun addAdInfo(context: Context, info: AdInfo) {
        val installed = queryInstalled(context, info.pkg)
        if (!installed) {
            val info1 = AdInfo().copy(info)
            // Only the first ad added while the list is empty is marked current. Installed
            // packages are skipped.
            info1.isCurrentItem = adList.isEmpty()
            adList.add(info1)
        }
    }

    fun allAd(context: Context): List<AdInfo> {
        if (adList.isEmpty()) {
            return arrayListOf()
        }
        val list = arrayListOf<AdInfo>()
        list.addAll(adList)
        // The returned list holds the same objects, so the returned items also have currentItem
        // cleared.
        adList.forEach {
            it.isCurrentItem = false
        }
        return list
    }


    fun refresh(context: Context) {
        if (adList.isEmpty()) {
            return
        }
        val list = ArrayList(adList)
        val list1 = arrayListOf<AdInfo>()
        list.forEach {
            val installed = queryInstalled(context, it.pkg)
            if (!installed) {
                list1.add(it)
            }
        }
        // Sorts by weight in descending order, so the highest weight comes first.
        list1.sortWith { t1, t2 -> t2.weight.compareTo(t1.weight) }
        adList.clear()
        adList.addAll(list1)
    }

    fun setWeight(adInfo: com.ixtafen.ad.list.info.AdInfo) {
        if (adList.isEmpty()) return
        adList.forEach {
            if (it.pkg == adInfo.pkg) {
                it.weight = adInfo.weight
            }
        }
    }

    private fun queryInstalled(context: Context, packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false.
            context.packageManager.getPackageInfo(packageName, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    var count: Int = 1

    var offset: Int = 3

    var isRepeat: Boolean = true

    var interval: Int = 2

    var interval2: Int = 5

    fun canShow(context: Context): Boolean {
        refresh(context)
        return adList.isNotEmpty()
    }
}
