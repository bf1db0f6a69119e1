/*
 * Holds one item's name and description as two read-only strings.
 */
package cn.norrotro.ruletemp.databean

class LunarDestBean(val itemName: String, val itemDesc: String)
