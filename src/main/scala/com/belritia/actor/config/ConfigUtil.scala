package com.belritia.actor.config

import com.typesafe.config.{Config, ConfigFactory, ConfigObject, ConfigValue}

object ConfigUtil {

  /**
   * Builds a config object one key at a time. Each name is a single key, taken as it is and not as a path.
   */
  class ConfigBuilder {
    private var built: ConfigObject = ConfigFactory.empty().root()

    def withValue(name: String, value: ConfigValue): ConfigBuilder = {
      built = built.withValue(name, value)
      this
    }

    def value: ConfigValue = built

    def config: Config = built.toConfig
  }
}
