/*
 * Keeps an ordered list of ad entries whose packages are not installed, checked through
 * PackageManager. refresh filters the list again and orders it by weight, canShow calls refresh
 * before reporting whether any entry remains, and setWeight changes the weights that the next
 * refresh sorts by.
 */
package com.ixtafen.ad.list.info

import android.content.Context
import android.content.pm.PackageManager

class ConfigInfo {

    var adList: MutableList<AdInfo> = ArrayList()

    fun addAdInfo(context: Context, info: AdInfo) {
        val installed = queryInstalled(context, info.pkg)
        if (!installed) {
            // Only packages not yet installed are added, and the first entry added to an empty
            // list is marked as the current item.
            val copy = AdInfo().copy(info)
            copy.isCurrentItem = adList.isEmpty()
            adList.add(copy)
        }
    }

    fun allAd(context: Context): List<AdInfo> {
        if (adList.isEmpty()) {
            return arrayListOf()
        }
        // The returned list holds the same entry objects as adList, so clearing isCurrentItem
        // below is also seen through the returned list.
        val list = arrayListOf<AdInfo>()
        list.addAll(adList)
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
        val notInstalled = arrayListOf<AdInfo>()
        list.forEach {
            val installed = queryInstalled(context, it.pkg)
            if (!installed) {
                notInstalled.add(it)
            }
        }
        // Sorts by weight from highest to lowest, so weights 1, 5, 3 become 5, 3, 1; entries with
        // equal weight keep their relative order.
        notInstalled.sortWith { t1, t2 -> t2.weight.compareTo(t1.weight) }
        adList.clear()
        adList.addAll(notInstalled)
    }

    fun setWeight(adInfo: AdInfo) {
        if (adList.isEmpty()) return
        adList.forEach {
            // Every entry with a matching pkg is updated, so duplicate entries all get the new
            // weight.
            if (it.pkg == adInfo.pkg) {
                it.weight = adInfo.weight
            }
        }
    }

    private fun queryInstalled(context: Context, packageName: String): Boolean {
        return try {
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
