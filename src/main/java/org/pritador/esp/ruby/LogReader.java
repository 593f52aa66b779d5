/*
 * Builds an embedded JRuby environment that mirrors an ESP installation, then replays a log file
 * through the Ruby Log::Reader and prints each entry's class and text. The constructor runs a
 * fixed sequence. It derives path strings from its arguments, creates a ScriptingContainer,
 * exports values as Ruby ENV entries, appends directories to $:, requires the ESP Ruby libraries,
 * and finally defines supporting classes and runs the reader loop. Later steps depend on earlier
 * ones: the requires need the load paths, and setupLogReader uses names the required libraries
 * provide, such as ESP, Log::Reader, I2C and Can. All of this happens in the constructor, and main
 * only builds an instance from six command-line arguments.
 */
package org.pritador.esp.ruby;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.jruby.embed.LocalVariableBehavior;
import org.jruby.embed.ScriptingContainer;

public class LogReader {

    private static Logger logger = Logger.getLogger(LogReader.class);

    /**
     * Constructor inputs are stored as given, except that espName is lower-cased. espPath and
     * espConfigPath are derived in constructESPPaths and stay null when their inputs fail its
     * checks.
     */
    private File espHome = null;
    private String espName = null;
    private String espMode = null;
    private File espLogDirectory = null;
    private String espPath = null;
    private String espType = null;
    private String espConfigPath = null;

    /**
     * When this names an existing directory, it goes onto Ruby's $: ahead of the ESP home entries.
     */
    private File rubyExtensionsDirectory = null;

    /**
     * Derived from the log directory and mode, and shown in logConfiguration. The Ruby side opens
     * the file named by ESP.logFn instead.
     */
    private File logFile = null;

    /**
     * A single container holds all Ruby state, so globals such as $logFile and $reader set by one
     * runScriptlet call are visible to every later call.
     */
    private ScriptingContainer container = null;

    public LogReader(
            File espHome,
            String espName,
            String espMode,
            File espLogDirectory,
            String espType,
            File rubyExtensionsDirectory
    ) {
        this.espHome = espHome;
        this.espName = espName;
        this.espMode = espMode;
        this.espLogDirectory = espLogDirectory;
        this.espType = espType;
        this.rubyExtensionsDirectory = rubyExtensionsDirectory;

        // normalize the platform name to lower case
        if (null != this.espName) {
            // For example, "Foo" becomes "foo". Both espConfigPath and ENV['ESPname'] then use the
            // lower-case form.
            this.espName = this.espName.toLowerCase();
        }

        // This must run before setEnvironmentVariables, which exports espPath and espConfigPath
        // only when this step has set them.
        constructESPPaths();

        // instantiate the scripting container
        container = new ScriptingContainer(LocalVariableBehavior.PERSISTENT);

        logger.debug("==========================================");
        logger.debug("Configuration after container instantiated");
        logger.debug("==========================================");
        // The snapshot is logged after each setup stage so the changes to ENV and $: can be
        // compared step by step.
        logConfiguration();

        setEnvironmentVariables();

        logger.debug("=====================================================");
        logger.debug("Configuration after setting the environment variables");
        logger.debug("=====================================================");
        logConfiguration();

        addLoadPaths();

        logger.debug("=====================================");
        logger.debug("Configuration after adding load paths");
        logger.debug("=====================================");
        logConfiguration();

        // addRequires logs and swallows any exception. setupLogReader still runs afterwards, and
        // any exception it raises from Ruby escapes the constructor, because it catches nothing.
        addRequires();

        setupLogReader();

    }

    // Escapes a value for use inside a single-quoted Ruby string literal
    private static String escapeRubyString(String value) {
        // Backslashes are doubled before quotes are escaped. In the other order, the backslash
        // added for a quote would be doubled again. Example: a'b\c becomes a\'b\\c, which stays
        // intact inside a '...' Ruby literal.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    private void constructESPPaths() {
        // PATHS CONSTRUCTION BEGIN=====================================

        // construct espPath
        if (null != espHome && espHome.exists() && espHome.isDirectory()) {
            // Joins two directories with the platform path separator. For example, home /opt/esp
            // on Unix gives "/opt/esp/mission:/opt/esp/protocol".
            espPath =
                    espHome.getAbsolutePath() +
                            File.separator +
                            "mission" +
                            File.pathSeparator +
                            espHome.getAbsolutePath() +
                            File.separator +
                            "protocol";
        }

        // construct the espConfigPath
        if (null != espHome && espHome.exists() &&
                espHome.isDirectory() && null != espName && !espName.equals("") &&
                null != espType && !espType.equals("")) {
            // Three entries joined by File.pathSeparator: home/type/name, home/type and
            // home/admin. For example, type "t" and name "n" under /opt/esp give
            // "/opt/esp/t/n:/opt/esp/t:/opt/esp/admin".
            espConfigPath =
                    espHome.getAbsolutePath() +
                            File.separator +
                            espType +
                            File.separator +
                            espName +
                            File.pathSeparator +
                            espHome.getAbsolutePath() +
                            File.separator +
                            espType +
                            File.pathSeparator +
                            espHome.getAbsolutePath() +
                            File.separator +
                            "admin";
        }

        if (null != espLogDirectory &&
                espLogDirectory.exists() && espLogDirectory.exists() &&
                null != espMode && !espMode.equals("")) {
            // The file name is the mode plus ".log" inside the log directory; for example, mode
            // "m" gives <logdir>/m.log.
            logFile = new File(espLogDirectory + File.separator + espMode +
                    ".log");
        }

        // PATHS CONSTRUCTION END========================================
    }

    private void setEnvironmentVariables() {
        // ENVIRONMENT VARIABLE SETUP BEGIN==============================

        // set environment variable ESPhome
        if (null != espHome && espHome.exists() && espHome.isDirectory()) {
            // Each ENV entry is written only when its value passes the check. Otherwise that key
            // is left as it was in the Ruby ENV.
            container.runScriptlet("ENV['ESPhome'] = '" +
                    escapeRubyString(espHome.getAbsolutePath()) +
                    "'");
        }

        // set environment variable ESPname
        if (null != espName && !espName.equals("")) {
            container.runScriptlet("ENV['ESPname'] = '" +
                    escapeRubyString(espName) + "'");
        }

        // set environment variable ESPmode
        if (null != espMode && !espMode.equals("")) {
            container.runScriptlet("ENV['ESPmode'] = '" + escapeRubyString(espMode) +
                    "'");
        }

        // set environment variable ESPlog
        if (null != espLogDirectory && espLogDirectory.exists() &&
                espLogDirectory.isDirectory()) {
            container.runScriptlet("ENV['ESPlog'] = '" +
                    escapeRubyString(espLogDirectory.getAbsolutePath()) + "'");
        }

        // set environment variable espPath
        if (null != espPath && !espPath.equals("")) {
            // The Java field espPath is exported under the key ESPpath.
            container.runScriptlet("ENV['ESPpath'] = '" + escapeRubyString(espPath) +
                    "'");
        }

        // set the espConfigPath
        if (null != espConfigPath && !espConfigPath.equals("")) {
            container.runScriptlet("ENV['ESPconfigPath'] = '" +
                    escapeRubyString(espConfigPath) +
                    "'");
        }

        // ENVIRONMENT VARIABLE SETUP END================================
    }

    private void addLoadPaths() {
        // ADD LOAD PATHS BEGIN=========================================

        if (null != rubyExtensionsDirectory && rubyExtensionsDirectory.exists() &&
                rubyExtensionsDirectory.isDirectory()) {
            // `$:<<` appends to Ruby's load path, and require searches it in order, so this
            // directory is consulted before the ESP home entries added below.
            container.runScriptlet("$:<< '" +
                    escapeRubyString(rubyExtensionsDirectory.getAbsolutePath()) + "'");
        }

        if (null != espHome && espHome.exists() && espHome.isDirectory()) {
            // Adds the home directory, then its lib, protocol and utils subdirectories. Only the
            // absolute path is escaped; the separator and the fixed subdirectory name are appended
            // after it.
            container.runScriptlet("$:<< '" +
                    escapeRubyString(espHome.getAbsolutePath()) +
                    "'");
            container.runScriptlet("$:<< '" +
                    escapeRubyString(espHome.getAbsolutePath()) +
                    File.separator +
                    "lib" +
                    "'");
            container.runScriptlet("$:<< '" +
                    escapeRubyString(espHome.getAbsolutePath()) +
                    File.separator +
                    "protocol" +
                    "'");
            container.runScriptlet("$:<< '" +
                    escapeRubyString(espHome.getAbsolutePath()) +
                    File.separator +
                    "utils" +
                    "'");
        }


        // ADD LOAD PATHS END===========================================
    }

    /**
     * Null File fields are printed as empty strings, and null String fields as "null". The Ruby
     * puts output goes to the container's standard output rather than through the logger.
     */
    private void logConfiguration() {
        logger.debug("Configuration Snapshot:");
        String espHomePath = "";
        String espLogDirectoryPath = "";
        String logFilePath = "";

        if (null != espHome) {
            espHomePath = espHome.getAbsolutePath();
        }
        if (null != espLogDirectory) {
            espLogDirectoryPath = espLogDirectory.getAbsolutePath();
        }
        if (null != logFile) {
            logFilePath = logFile.getAbsolutePath();
        }
        logger.debug("FROM JAVA:\n" +
                "espHome=" + espHomePath + "\n" +
                "espName=" + espName + "\n" +
                "espMode=" + espMode + "\n" +
                "espLog=" + espLogDirectoryPath + "\n" +
                "espPath=" + espPath + "\n" +
                "espType=" + espType + "\n" +
                "espConfigPath=" + espConfigPath + "\n" +
                "logFile=" + logFilePath
        );

        if (null != container) {
            logger.debug("Container: " + container);
        }

        // This is the container's own list of load paths. It is printed next to Ruby's $: below so
        // the two views can be compared.
        List<String> loadPaths = container.getLoadPaths();
        StringBuilder loadPathBuilder = new StringBuilder();
        for (String loadPath : loadPaths) {
            loadPathBuilder.append(loadPath + "\n");
        }

        logger.debug("Container load paths:\n" + loadPathBuilder.toString());

        logger.debug("FROM RUBY:\nputs $: gives \n");
        container.runScriptlet("puts $:");

        logger.debug("\nENV=\n");
        // Prints every ENV pair as "key: value", one per line.
        container.runScriptlet("ENV.each {|k,v| puts \"#{k}: #{v}\"}");
    }

    private void addRequires() {

        try {
            // ADD REQUIRES BEGIN===========================================

            container.runScriptlet("require 'getoptlong'");
            container.runScriptlet("require 'framework'");
            container.runScriptlet("require 'base'");
            container.runScriptlet("require 'logreader'");
            // The feature name is built with File.separator, giving i2c/sleepy on Unix.
            container.runScriptlet("require 'i2c" +
                    File.separator + "sleepy'");
            container.runScriptlet("require 'valve'");
            container.runScriptlet("require 'shaft'");
            container.runScriptlet("require 'syringe'");
            container.runScriptlet("require 'gripper'");
            container.runScriptlet("require 'thermal'");
            container.runScriptlet("require 'sampler'");
            container.runScriptlet("require 'serialport'");
            container.runScriptlet("require 'piston'");
            container.runScriptlet("require 'camera'");
            container.runScriptlet("require 'instrument" +
                    File.separator + "ctd'");
            container.runScriptlet("require 'instrument" +
                    File.separator + "isus'");
            container.runScriptlet("require 'instrument" +
                    File.separator + "pcr'");
            container.runScriptlet("require 'dwsm" +
                    File.separator + "bag'");
            container.runScriptlet("require 'dwsm" +
                    File.separator + "dpress'");
            container.runScriptlet("require 'irb'");

            // ADD REQUIRES END=============================================


        } catch (Exception e) {
            // Only the message is logged, and the constructor carries on into setupLogReader.
            logger.error(
                    "Exception caught trying to load the esp ruby " +
                            "requirements: " + e.getMessage());
        }
    }

    private void setupLogReader() {

        // LOGREADER SETUP BEGIN=========================================

        // set up the variables and settings that logreader.rb expects
        container.runScriptlet("$logFn = ESP.logFn");
        container.runScriptlet("puts $logFn");

        // Inside Object, "is" and "only" become aliases of is_a?. Quit and LastMatch become
        // constants there pointing at Log::Reader's, so code anywhere can use them unqualified.
        container.runScriptlet("class UserAbort < Exception; end");
        container.runScriptlet("class Object\n" +
                "  alias_method :is, :is_a?\n" +
                "  alias_method :only, :is_a?\n" +
                "  Quit = Log::Reader::Quit\n" +
                "  LastMatch = Log::Reader::LastMatch\n" +
                "end");

        // Define Puck's inheritance class
        container.runScriptlet("module Puck\n" +
                "  class Warning < StandardError; end\n" +
                "  class Error < Warning; end\n" +
                "end");

        // Define Clamp's inheritance class
        container.runScriptlet("class Clamp\n" +
                " class Error < StandardError; end\n" +
                "end\n");

        // Define Arm's inheritance class
        container.runScriptlet("class Arm\n" +
                "  class Error < StandardError; end\n" +
                "end\n");

        // Define DWSM's inheritance class
        container.runScriptlet("module DWSM\n" +
                "  class Error < StandardError; end\n" +
                "  class FailedDecompression < Error; end\n" +
                "  class ReachedTargetVolume < Error; end\n" +
                "  class ReachedTargetPressure < Error; end\n" +
                "  class Retry < Error; end\n" +
                "  class Warning < Error; end\n" +
                "  class Stop < Error; end\n" +
                "\n" +
                "  class Sampler < ShallowSampler\n" +
                "  #parametized sampling object\n" +
                "    class Error < ShallowSampler::Error; end\n" +
                "    class Retry < DWSM::Retry; end\n" +
                "    class Warning < Error; end\n" +
                "    class BagLimit < Retry; end\n" +
                "    class Clogged < ShallowSampler::Clogged; end\n" +
                "  end\n" +
                "end\n");

        // Define Bag's inheritance class
        container.runScriptlet("class Bag\n" +
                "  class Warning < Error; end\n" +
                "end\n");

        // Define SensorPolling's inheritance class
        container.runScriptlet("class SensorPolling\n" +
                "  class Error < StandardError; end\n" +
                "end\n");

        // Define Instrument's inheritance class
        container.runScriptlet("class Instrument\n" +
                "  class Error < StandardError; end\n" +
                "end\n");

        // Open log file
        container.runScriptlet("$logFile = File.new $logFn");

        // Give log entries access to the current reader and its time
        container.runScriptlet("class Log\n" +
                "module Entry\n" +
                "def log\n" +
                "Thread.current[:logReader]\n" +
                "end\n" +
                "def t\n" +
                "log.time\n" +
                "end\n" +
                "end\n" +
                "end\n");

        // $targets maps message-target names to parser classes: Can under its own name symbol,
        // :broadcast to MergedParser, each I2C network id to HostParser and each node id to
        // DwarfParser. If MsgTarget already has an entry for a node id, an ArgumentError is
        // raised.
        container.runScriptlet("$targets={Can.name.intern=>Can, " +
                ":broadcast=>I2C::MergedParser}\n" +
                "I2C::Network.each {|lanId, lan|\n" +
                "# first, build the gateway\n" +
                "$targets[lanId]=I2C::HostParser\n" +
                "lan.node.each {|nodeId, address| #then each other node\n" +
                "raise ArgumentError,\n" +
                "\"Multiple #{nodeId} nodes defined on I2C::Network\" if\n" +
                "MsgTarget[nodeId]\n" +
                "$targets[nodeId] = I2C::DwarfParser\n" +
                "}\n" +
                "}\n");

        // Setup the log reader
        container.runScriptlet("$start = Log::Reader.new $logFile, $targets");
        // Iteration runs on the duplicate in $reader, and $start keeps the object as first
        // constructed.
        container.runScriptlet("$reader = $start.dup");
        // The reader must be stored here, before the loop, because Log::Entry#t calls log.time
        // while entries are read.
        container.runScriptlet("Thread.current[:logReader]=$reader " +
                "#to pass time into filterBlock");
        // If the log yields no entries, $lastEntry stays nil. nil does not respond to cleanup, so
        // the final cleanup call is skipped.
        container.runScriptlet("$e = $lastEntry = nil");
        // The block parameter |$e| assigns each entry straight to the global $e. Only non-nil
        // entries are recorded in $lastEntry and have their class and logEntry printed.
        container.runScriptlet("begin\n" +
                "$reader.each do |$e|\n" +
                "if $e\n" +
                "$lastEntry = $e\n" +
                "puts $e.class\n" +
                "puts $e.logEntry\n" +
                "end\n" +
                "end\n" +
                "end\n" +
                "$lastEntry.cleanup if $lastEntry.respond_to? :cleanup\n");

        // LOGREADER SETUP END===========================================
    }

    public static void main(String[] args) {
        logger.error("Starting up the main ...");
        // Exactly six arguments are required, in the order shown in the usage text. Arguments 0, 3
        // and 5 are wrapped as Files, and any other argument count prints the usage line.
        if (args.length == 6) {
            new LogReader(new File(args[0]), args[1], args[2], new File(args[3]), args[4], new File(args[5]));
        } else {
            System.err.println("Usage: LogReader espHome espName espMode espLogDirectory espType rubyExtensionsDirectory");
        }
    }
}
