package com.belritia.pathfilter

import java.util.{ArrayList, List => JList}

/**
 * One condition of an item filter. Only Entity conditions carry an attribute, the key they were read from.
 */
class ConditionSettingsBean(conditionType: ActivePathFilterConditionType, attribute: String, value: String) {
  def this(conditionType: ActivePathFilterConditionType, value: String) = this(conditionType, null, value)

  def getType(): ActivePathFilterConditionType = conditionType
  def getAttribute(): String = attribute
  def getValue(): String = value
}

class ItemFilterSettingsBean(name: String) {
  private var conditions: JList[ConditionSettingsBean] = new ArrayList()

  def getName(): String = name
  def getConditions(): JList[ConditionSettingsBean] = conditions

  def withConditions(conditions: JList[ConditionSettingsBean]): ItemFilterSettingsBean = {
    this.conditions = conditions
    this
  }

  /** Adds the one condition that lets everything through. */
  def addAllCondition(): Unit =
    conditions.add(new ConditionSettingsBean(ActivePathFilterConditionType.All, ActivePathFilterConditionType.All.toString))
}

/** A role's item filters, named after the role. */
class ActivePathFilterSettingsBean(name: String) {
  private var itemFilters: JList[ItemFilterSettingsBean] = new ArrayList()

  def getName(): String = name
  def getItemFilters(): JList[ItemFilterSettingsBean] = itemFilters
  def setItemFilters(itemFilters: JList[ItemFilterSettingsBean]): Unit = this.itemFilters = itemFilters
}

class RoleFilterSettings(roleFilters: JList[ActivePathFilterSettingsBean]) {
  def getRoleFilters(): JList[ActivePathFilterSettingsBean] = roleFilters
}
