/*
 * Writes each line of a file or classpath resource to the info log, reading through a
 * SourceAdapter whose default wraps scala.io.Source; read failures become one warning.
 */
package com.belritia.logging

import java.io.File

import scala.io

object DefaultSourceAdapter extends SourceAdapter {
  // Each source is closed once its last line has been read.
  override def getLines(file: File): Iterator[String] = closedAtEnd(io.Source.fromFile(file))
  override def getLines(inputStream: java.io.InputStream): Iterator[String] = closedAtEnd(io.Source.fromInputStream(inputStream))

  /**
   * The close sits in the by-name right side of ++, so it runs only when iteration reaches the
   * end.
   */
  private def closedAtEnd(source: io.BufferedSource): Iterator[String] = source.getLines() ++ { source.close(); Iterator.empty }
}

object RichLogger {
  def apply(): RichLogger = new RichLogger()
}

/**
 * An implicit SourceAdapter in scope at construction replaces the default.
 */
class RichLogger(implicit sourceAdapter: SourceAdapter = DefaultSourceAdapter) extends Loggable {

  def dumpFileToInfo(file: File) = {
    try {
      sourceAdapter.getLines(file).foreach { line =>
        log info line
      }
    } catch {
      // Lines logged before the failure remain; any Throwable ends in this warning.
      case t: Throwable => log warn s"Could not log content of '${file.getName}'. Does the file exist?"
    }
  }

  def dumpFileToInfo(filePath: String) {
    dumpFileToInfo (new java.io.File (filePath) )
  }

  def dumpResourceToInfo(resource: String) = {
    try {
      // Relative resource paths resolve against this class's package; a leading slash means the
      // classpath root.
      sourceAdapter.getLines(getClass.getResourceAsStream(resource)).foreach { line =>
        log info line
      }
    } catch {
      case t: Throwable => log warn  s"Could not log content of resource '$resource'"
    }
  }
}

trait SourceAdapter {
  def getLines(file: File): Iterator[String]
  def getLines(inputStream: java.io.InputStream): Iterator[String]
}
