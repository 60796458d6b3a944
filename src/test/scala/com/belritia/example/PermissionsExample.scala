package com.belritia.example

import java.io.File

import com.belritia.auth.AuthorisationSettings
import com.belritia.logging.RichLogger
import com.typesafe.config.{ConfigFactory, ConfigRenderOptions}

/**
 * Logs a permissions file's lines, reads it into role filter settings and prints the config written back for them.
 */
object PermissionsExample {
  def main(args: Array[String]): Unit = {
    val path = args(0)
    RichLogger().dumpFileToInfo(path)
    val settings = AuthorisationSettings.toRoleSettings(ConfigFactory.parseFile(new File(path)))
    val written = AuthorisationSettings.fromRoleSettings(settings)
    println(written.root().render(ConfigRenderOptions.defaults().setOriginComments(false).setJson(false)))
  }
}
