/*
 * Gives each mixing class a replaceable slf4j logger named after its runtime class.
 */
package com.belritia.logging

import akka.event.slf4j.Logger

trait Loggable {
  var log = Logger(this.getClass.getName)

  implicit def setLogger(l: org.slf4j.Logger): Unit = {
    log = l
  }
}
