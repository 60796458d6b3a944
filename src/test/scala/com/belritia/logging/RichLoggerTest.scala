/*
 * Tests that RichLogger dumps files and resources line by line at INFO and warns when one is
 * missing. Each test gives it an EventRecodingLogger that appends every call to the events queue,
 * which logged reads back in order as (level, message) pairs.
 */
package com.belritia.logging

import java.io.{File, InputStream}
import java.nio.file.Files
import java.util.concurrent.ConcurrentLinkedQueue

import org.junit.Assert._
import org.junit.Test
import org.slf4j.event.{EventRecodingLogger, Level, SubstituteLoggingEvent}
import org.slf4j.helpers.SubstituteLogger

import scala.collection.JavaConverters._

class RichLoggerTest {

  private val events = new ConcurrentLinkedQueue[SubstituteLoggingEvent]()

  /** Hands the logger one that records what it is given, through Loggable.setLogger. */
  private def recorded(logger: RichLogger): RichLogger = {
    logger.setLogger(new EventRecodingLogger(new SubstituteLogger("recorded", events, false), events))
    logger
  }

  private def logged = events.asScala.map(e => (e.getLevel, e.getMessage)).toList

  @Test def dumpsAFileLineByLineAtInfo(): Unit = {
    val file = Files.createTempFile("lines", ".txt")
    Files.write(file, Seq("first", "second").asJava)
    val logger = recorded(RichLogger())
    logger.dumpFileToInfo(file.toFile)
    logger.dumpFileToInfo(file.toString)
    Files.delete(file)
    // The file was dumped twice, as a File and as a path string.
    assertEquals(List.fill(2)(List((Level.INFO, "first"), (Level.INFO, "second"))).flatten, logged)

    logger.dumpFileToInfo("no/such/file.txt")
    // The warning names only the file, not its path; five events in all means nothing else was
    // logged for it.
    assertEquals((Level.WARN, "Could not log content of 'file.txt'. Does the file exist?"), logged.last)
    assertEquals(5, logged.size)
  }

  @Test def dumpsAResourceLineByLineAtInfo(): Unit = {
    val lines = scala.io.Source.fromResource("permissions.conf").getLines().toList
    val logger = recorded(RichLogger())
    logger.dumpResourceToInfo("/permissions.conf")
    // Source.fromResource takes the name without the leading slash.
    assertEquals(lines.map(line => (Level.INFO, line)), logged)

    logger.dumpResourceToInfo("/no-such-resource.conf")
    assertEquals(List((Level.WARN, "Could not log content of resource '/no-such-resource.conf'")), logged.drop(lines.size))
  }

  @Test def logsUnderTheRuntimeClassAndTakesTheSourceAdapterInScope(): Unit = {
    implicit val adapter: SourceAdapter = new SourceAdapter {
      def getLines(file: File): Iterator[String] = Iterator("from " + file.getName)
      def getLines(inputStream: InputStream): Iterator[String] = Iterator("from a stream")
    }
    // The empty body makes an anonymous subclass, whose class name the logger must carry, and
    // construction takes the implicit adapter.
    val logger = new RichLogger() {}
    assertEquals(logger.getClass.getName, logger.log.getName)
    // The adapter answers whether or not the file exists, so INFO lines come instead of a warning.
    recorded(logger).dumpFileToInfo("absent.txt")
    logger.dumpResourceToInfo("/absent")
    assertEquals(List((Level.INFO, "from absent.txt"), (Level.INFO, "from a stream")), logged)
  }
}
