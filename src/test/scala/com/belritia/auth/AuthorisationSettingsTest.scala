/*
 * Checks that AuthorisationSettings.toRoleSettings reads permissions.conf into role filter
 * settings and refuses badly shaped roles, and that fromRoleSettings writes config that reads back
 * the same. The read helper flattens settings into role name to filter name to condition set, so
 * each whole result needs one assertEquals.
 */
package com.belritia.auth

import com.belritia.pathfilter.ItemFilterSettingsBean
import com.belritia.pathfilter.{ActivePathFilterConditionType => ConditionType}
import com.typesafe.config.{Config, ConfigFactory}
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

class AuthorisationSettingsTest {

  private val permissions = ConfigFactory.parseResources("permissions.conf")

  /** Each role's item filters, by filter name, as the conditions' (type, attribute, value). */
  private def read(config: Config) =
    AuthorisationSettings.toRoleSettings(config).getRoleFilters.asScala.map { role =>
      role.getName() -> role.getItemFilters.asScala.map(filter => filter.getName() -> conditions(filter)).toMap
    }.toMap

  private def conditions(filter: ItemFilterSettingsBean) =
    filter.getConditions.asScala.map(c => (c.getType(), c.getAttribute, c.getValue)).toSet

  @Test def readsEachRoleIntoItsFilters(): Unit = {
    // Both a role given as All and a filter given as All read as this one condition; admin's
    // single filter is named by the empty string.
    val all = Set((ConditionType.All, null, "All"))
    assertEquals(Map(
      "admin" -> Map("" -> all),
      "support" -> Map("everything" -> all),
      "operator" -> Map(
        "night.shift" -> Set((ConditionType.Sampler, null, "CPU"), (ConditionType.Entity, "hostname", "db-01")),
        "disks" -> Set((ConditionType.Dataview, null, "Disks"))),
      "viewer" -> Map("volumes" -> Set((ConditionType.Dataview, null, "Volumes")))
    ), read(permissions))
  }

  @Test def rolesThatAreNeitherAllNorAnObjectAreRefused(): Unit =
    for (text <- Seq("ops = 3", "ops = [All]")) {
      // The AssertionError from fail slips past this catch, so a text read without error fails the
      // test.
      try { read(ConfigFactory.parseString(text)); fail(text) } catch { case _: IllegalArgumentException => }
    }

  @Test def writesRolesBackAndReadsWhatItWrote(): Unit = {
    val written = AuthorisationSettings.fromRoleSettings(AuthorisationSettings.toRoleSettings(permissions))
    // An Entity condition is written under its attribute key, the others under their type name;
    // quotes keep night.shift one key, not a path.
    val expected = ConfigFactory.parseString(
      """admin = All
        |support { everything = All }
        |operator {
        |  "night.shift" { Sampler = CPU, hostname = "db-01" }
        |  disks { Dataview = Disks }
        |}
        |viewer { volumes { Dataview = Volumes } }""".stripMargin)
    assertEquals(expected.root(), written.root())
    // Reading and writing the written config once more must give the same tree.
    assertEquals(written.root(), AuthorisationSettings.fromRoleSettings(AuthorisationSettings.toRoleSettings(written)).root())
  }
}
