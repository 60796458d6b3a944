/*
 * Converts role permission config to and from RoleFilterSettings beans. toRoleSettings treats each
 * top-level key as a role, and toFilter reads its value in one of three forms: a bare "All"
 * string, an object with an "All" entry, or an object of named item filters whose condition maps
 * are turned into beans by toItemFilter and toCondition. fromRoleSettings goes the other way, with
 * getFilterStyle choosing which of those three shapes to write, and fromConditions building the
 * condition maps.
 */
package com.belritia.auth

import com.typesafe.config._
import com.belritia.actor.config.ConfigUtil
import com.belritia.pathfilter.ConditionSettingsBean
import com.belritia.pathfilter.{ActivePathFilterConditionType => ConditionType}
import com.belritia.pathfilter.ActivePathFilterSettingsBean
import com.belritia.pathfilter.RoleFilterSettings
import com.belritia.pathfilter.ItemFilterSettingsBean
import com.google.common.base.{Enums, Optional}
import collection.JavaConversions._

object AuthorisationSettings {

  /**
   * The config value written for unrestricted permission, and the string that the readers compare
   * against.
   */
  val allPermission = ConfigValueFactory.fromAnyRef(ConditionType.All.toString())

  def toRoleSettings(permissionsConf: Config) = {

    // Every top-level key except "version" becomes a role, in the order the config object's map
    // iterates its keys.
    val filters = permissionsConf.root().withoutKey("version").map {
      case (roleName: String, value: ConfigValue) =>
        toFilter(roleName, value)
    }

    new RoleFilterSettings(filters.toList)
  }

  def fromRoleSettings(settings: RoleFilterSettings): Config = {

    val builder = new ConfigUtil.ConfigBuilder()
    settings.getRoleFilters.foreach { role =>
      builder.withValue(role.getName(), fromFilters(role.getItemFilters.toList))
    }
    builder.config
  }

  def fromFilters(filters: List[ItemFilterSettingsBean]): ConfigValue = {
    val filterStyle: Symbol = getFilterStyle(filters)

    filterStyle.name match {
      // Written as a bare string, which toFilter reads back through its STRING case as
      // allFilter("").
      case "unnamedAll" => allPermission
      case "namedAll" =>
        new ConfigUtil.ConfigBuilder()
          .withValue(filters.head.getName(), allPermission)
          .value
      case _ => {
        val builder = new ConfigUtil.ConfigBuilder()
        filters.foreach { filter =>
          builder
            .withValue(filter.getName(),
              fromConditions(filter.getConditions.toList))
        }
        builder.value
      }
    }
  }

  def fromConditions(conditions: List[ConditionSettingsBean]): ConfigValue = {

    val kv = conditions.map { condition =>
      // Entity conditions are keyed by their attribute, e.g. attribute "region" with value "east"
      // gives region = east, while other types are keyed by enum name. If two conditions share a
      // key, toMap keeps the last one.
      val name = condition.getType() match {
        case ConditionType.Entity => condition.getAttribute
        case _                    => condition.getType.toString
      }
      (name, condition.getValue)
    }.toMap
    ConfigValueFactory.fromMap(kv)
  }

  def toFilter(roleName: String, value: ConfigValue): ActivePathFilterSettingsBean = {

    val filter = new ActivePathFilterSettingsBean(roleName)
    value.valueType() match {
      // This must precede the general OBJECT case. If any entry's value is "All", the whole role
      // becomes one all-filter named after that entry's key, and the other entries are dropped.
      case ConfigValueType.OBJECT if hasNamedAllPermission(value) =>
        // The guard ensures an entry whose value is "All" exists, so get succeeds. If several
        // entries have that value, find takes the first in iteration order.
        filter.setItemFilters(allFilter(value.asInstanceOf[ConfigObject].find(_._2.unwrapped() == ConditionType.All.toString).get._1))
        filter
      case ConfigValueType.STRING if value.unwrapped() == ConditionType.All.toString =>
        filter.setItemFilters(allFilter(""))
        filter
      case ConfigValueType.OBJECT =>
        val cfg = value.asInstanceOf[ConfigObject]

        val itemFilters = cfg.map {
          case (name: String, conditionsVal: ConfigValue) =>
            toItemFilter(name, conditionsVal)
        }

        filter.setItemFilters(itemFilters.toList)
        filter
      // Lists, numbers and any string other than "All" end up here, and the error names the
      // value's origin in the config.
      case vt => throw new IllegalArgumentException("Unexpected value type " + vt + " in " + value.origin())
    }
  }

  def allFilter(name: String): List[ItemFilterSettingsBean] = {
    val namedFilter = new ItemFilterSettingsBean(name)
    namedFilter.addAllCondition()
    List(namedFilter)
  }

  def toItemFilter(name: String, conditionsVal: ConfigValue): ItemFilterSettingsBean = {

    // A non-object value makes this cast throw ClassCastException.
    val conditionsConf = conditionsVal.asInstanceOf[ConfigObject]

    val conditions = conditionsConf.map {
      case (condTypeName: String, value: ConfigValue) =>
        toCondition(condTypeName, value)
    }

    new ItemFilterSettingsBean(name).withConditions(conditions.toList)
  }

  def toCondition(condTypeName: String, value: ConfigValue): ConditionSettingsBean = {

    val constFromLabel: Optional[ConditionType] =
      Enums.getIfPresent(classOf[ConditionType],
                         condTypeName)

    // "PluginName" and "DataViewGroup" are aliases for Sampler and Dataview. Any other key that is
    // not exactly an enum constant name becomes an Entity condition, e.g. "region" gives Entity
    // with attribute "region".
    val condType = condTypeName match {
      case "PluginName"    => ConditionType.Sampler
      case "DataViewGroup" => ConditionType.Dataview
      case _               => constFromLabel.or(ConditionType.Entity)
    }

    condType match {
      case ConditionType.Entity =>
        new ConditionSettingsBean(ConditionType.Entity,
          condTypeName,
          value.unwrapped().toString)
      case ConditionType.Sampler =>
        // Sampler values are stored upper-cased, e.g. "cpu" becomes "CPU".
        new ConditionSettingsBean(condType, value.unwrapped().toString.toUpperCase)
      case _ =>
        new ConditionSettingsBean(condType, value.unwrapped().toString)
    }
  }

  def getFilterStyle(filters: List[ItemFilterSettingsBean]): Symbol = filters match {
    // Only a list holding exactly one filter with exactly one All condition counts as an all
    // style. An empty filter name selects the unnamed form.
    case List(filter) if (filter.getConditions.size == 1 && filter.getConditions.get(0).getType() == ConditionType.All) =>
      if (filter.getName() == "") 'unnamedAll else 'namedAll
    case _ => 'normal
  }

  def hasNamedAllPermission(obj: ConfigValue): Boolean = {
    obj.asInstanceOf[ConfigObject].exists {
      // Only a direct string value of "All" matches, so a nested object never does.
      case (k, v) if v.unwrapped() == ConditionType.All.toString => true
      case _ => false
    }
  }
}
