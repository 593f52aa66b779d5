/*
 * Starts a bare JRuby runtime with an empty load-path list and runs one puts through it.
 */
package org.pritador.esp.ruby;

import java.util.Collections;

import org.jruby.Ruby;
import org.jruby.javasupport.JavaEmbedUtils;

public class TestRubyEmbed {
  public static void main(String[] args) {
    Ruby runtime = JavaEmbedUtils.initialize(Collections.<String>emptyList());
    runtime.evalScriptlet("puts 'Hello there'");
  }
}
