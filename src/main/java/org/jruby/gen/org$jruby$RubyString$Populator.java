/*
 * Installs Ruby's String methods on a runtime. populate builds one JavaMethod object for each Java
 * implementation in RubyString and configures it through populateMethod with an arity, a Java name
 * and a call configuration. For fixed-arity entries it also pins the exact Java signature with
 * setNativeCall, then adds the object to the class under one or more Ruby names. The runtime's
 * CompatVersion picks the groups: one group runs in every mode, one runs for RUBY1_8 or BOTH, and
 * two run for RUBY1_9 or BOTH. After each group, runtime.addBoundMethod records which Ruby name
 * each Java method answers to, and a static initializer hands a list of Ruby names to ASTInspector
 * when the class loads.
 */
package org.jruby.gen;

import org.jruby.CompatVersion;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyFixnum;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.RubySymbol;
import org.jruby.anno.TypePopulator;
import org.jruby.compiler.ASTInspector;
import org.jruby.runtime.Block;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * TypePopulator subclass with a single override, populate, and no fields of its own. Every piece
 * of state it changes belongs to the module passed in, to that module's singleton class, or to the
 * Ruby runtime reached through it. Nothing guards against a second call, so calling populate twice
 * for one module repeats every addMethodAtBootTimeOnly and addBoundMethod call with freshly built
 * method objects.
 */
public class org$jruby$RubyString$Populator extends TypePopulator {
    static {
        // Runs once, when the JVM initializes this class, before any populate call, and passes
        // sixteen Ruby-level names to ASTInspector. It is a static call, so it is not tied to any
        // one module or compat mode: a RUBY1_8 run still lists to_r and to_c, which populate
        // installs only in the 1.9 groups. The names use Ruby spelling, bang and plain forms alike
        // (sub and sub!, gsub and gsub!, slice and slice!), plus operators such as "[]", "[]=" and
        // "=~". An entry added here must use that Ruby spelling, not the Java method name.
        ASTInspector.addScopeAwareMethods("index", "sub!", "sub", "[]", "slice", "split", "[]=", "match", "rindex", "scan", "slice!", "to_r", "to_c", "gsub", "=~", "gsub!");
    }
    
    /**
     * Registers String's methods on cls for the compat mode configured on cls's runtime. The order
     * is fixed: first the class method try_convert (1.9 only), then the mode-independent instance
     * methods, then the RUBY1_8 group, and last the RUBY1_9 group. In BOTH mode both groups run,
     * so a Ruby name present in each, such as ">" or "split", is passed to addMethodAtBootTimeOnly
     * twice, first with the 1.8 object and then with the 1.9 one. The clazz parameter is never
     * read.
     */
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // Fetched before the mode check even though only try_convert uses it. Methods added to the
        // singleton class are called on String itself, while every instance method below goes on
        // cls directly.
        RubyClass singletonClass = cls.getSingletonClass();
        // This value drives every conditional group below. It is compared by identity against
        // RUBY1_8, RUBY1_9 and BOTH, so a mode equal to none of them installs only the
        // unconditional group from sum through rpartition.
        CompatVersion compatVersion = cls.getRuntime().getInstanceConfig().getCompatVersion();
        // The same runtime the compat mode was read from; in this method it is used only for the
        // addBoundMethod calls that map Java method names to Ruby names.
        Ruby runtime = cls.getRuntime();
        // One variable is reused for every entry. Each step assigns a new JavaMethod, configures
        // it with populateMethod and, where present, setNativeCall, and then hands it to
        // addMethodAtBootTimeOnly. The configuring calls must stay between the constructor and the
        // add call for the object they are meant to affect, because the next assignment replaces
        // the reference.
        org.jruby.internal.runtime.methods.JavaMethod javaMethod;
        // try_convert exists only when the mode includes 1.9; with RUBY1_8 this block is skipped
        // and populate installs no try_convert at all.
        if (compatVersion == CompatVersion.RUBY1_9 || compatVersion == CompatVersion.BOTH) {
            // Built with singletonClass instead of cls, which makes it a method of the String
            // class object, called as String.try_convert(obj), rather than a method of string
            // instances.
            javaMethod = new org.jruby.RubyString$s$1$0$try_convert(singletonClass, Visibility.PUBLIC);
            // Arity 1 means one Ruby argument. The fourth argument, true, marks the Java target as
            // static; this is the only entry in the file that passes true here, and it matches the
            // true flag given to setNativeCall on the next line.
            populateMethod(javaMethod, 1, "try_convert", true, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // Three Java parameters for one Ruby argument: because the Java method is static, it
            // receives the thread context, then the receiver (the String class object), then the
            // value to convert. The return type and this parameter list together name the Java
            // method, so they have to change along with RubyString.try_convert's signature.
            javaMethod.setNativeCall(org.jruby.RubyString.class, "try_convert", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, IRubyObject.class}, true);
            singletonClass.addMethodAtBootTimeOnly("try_convert", javaMethod);
            // Recorded right away because try_convert is the only member of its group; the
            // unconditional group below records its names afterwards in one batch.
            runtime.addBoundMethod("org.jruby.RubyString.try_convert", "try_convert");
        }
        // From here through rpartition, every entry is installed on cls with public visibility
        // whatever the compat mode is.
        javaMethod = new org.jruby.RubyString$i$sum(cls, Visibility.PUBLIC);
        // Arity -1 is the Ruby convention for a variable argument count, which suits sum's
        // optional bit-width argument: "ab".sum adds bytes 97 and 98 to give 195. Like every -1
        // entry in this file, sum gets no setNativeCall, so no single Java signature is recorded
        // for it.
        populateMethod(javaMethod, -1, "sum", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("sum", javaMethod);
        javaMethod = new org.jruby.RubyString$i$start_with_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "start_with_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // Java identifiers cannot contain "?", so the Java name start_with_p given to
        // populateMethod differs from the Ruby name start_with? used here. populateMethod always
        // takes the Java spelling and addMethodAtBootTimeOnly the Ruby one, and every _p and _bang
        // entry below follows the same split. The arity is -1 because Ruby allows several
        // prefixes, as in "hello".start_with?("x", "he"), which gives true.
        cls.addMethodAtBootTimeOnly("start_with?", javaMethod);
        javaMethod = new org.jruby.RubyString$i$0$0$to_s(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "to_s", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // An empty parameter list together with false for static means the Java to_s is an
        // instance method of RubyString that takes no arguments, not even the thread context, and
        // returns IRubyObject.
        javaMethod.setNativeCall(org.jruby.RubyString.class, "to_s", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("to_s", javaMethod);
        // The same object is added under a second name, so "abc".to_str and "abc".to_s run
        // identical code with arity 0. Further down, only "to_s" is given to addBoundMethod for
        // this Java method.
        cls.addMethodAtBootTimeOnly("to_str", javaMethod);
        javaMethod = new org.jruby.RubyString$i$0$0$hash(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "hash", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // hash is declared to return RubyFixnum rather than IRubyObject. The type passed to
        // setNativeCall must match the Java declaration exactly; bytesize and length follow the
        // same rule.
        javaMethod.setNativeCall(org.jruby.RubyString.class, "hash", RubyFixnum.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("hash", javaMethod);
        javaMethod = new org.jruby.RubyString$i$end_with_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "end_with_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("end_with?", javaMethod);
        javaMethod = new org.jruby.RubyString$i$0$0$bytes(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "bytes", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // bytes takes a Block as its last Java parameter even though its Ruby arity is 0. A block
        // passed in Ruby is not counted as an argument, so arity 0 and a two-element (context,
        // block) Java signature go together.
        javaMethod.setNativeCall(org.jruby.RubyString.class, "bytes", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, Block.class}, false);
        cls.addMethodAtBootTimeOnly("bytes", javaMethod);
        javaMethod = new org.jruby.RubyString$i$0$0$bytesize(cls, Visibility.PUBLIC);
        // Arity 0 with an empty parameter list: "abc".bytesize reaches Java with only the receiver
        // and returns 3.
        populateMethod(javaMethod, 0, "bytesize", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(org.jruby.RubyString.class, "bytesize", RubyFixnum.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("bytesize", javaMethod);
        javaMethod = new org.jruby.RubyString$i$partition(cls, Visibility.PUBLIC);
        // partition is registered with arity -1 and no native call, while rpartition below is
        // fixed at arity 1 with a native call, so the two siblings are wired differently. In Ruby,
        // "hello".partition("l") gives ["he", "l", "lo"].
        populateMethod(javaMethod, -1, "partition", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("partition", javaMethod);
        javaMethod = new org.jruby.RubyString$i$1$0$unpack(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "unpack", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // unpack's Java method takes the format object alone, with no ThreadContext, and returns
        // RubyArray. Its single Java parameter matches arity 1; for example, "abc".unpack("C*")
        // gives [97, 98, 99].
        javaMethod.setNativeCall(org.jruby.RubyString.class, "unpack", RubyArray.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("unpack", javaMethod);
        javaMethod = new org.jruby.RubyString$i$0$0$empty_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "empty_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(org.jruby.RubyString.class, "empty_p", RubyBoolean.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
        // empty_p becomes Ruby's empty? and is declared to return RubyBoolean. The thread context
        // is its only Java parameter, so "".empty? passes nothing else to Java.
        cls.addMethodAtBootTimeOnly("empty?", javaMethod);
        javaMethod = new org.jruby.RubyString$i$1$0$crypt(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "crypt", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // crypt returns RubyString and takes the context plus the salt. Arity 1 counts only the
        // non-context parameters, here the single IRubyObject.
        javaMethod.setNativeCall(org.jruby.RubyString.class, "crypt", RubyString.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("crypt", javaMethod);
        // Despite its 19 suffix, tr_bang19 is installed here in every mode under tr!. In RUBY1_8
        // and BOTH modes, the 1.8 group later passes tr! to addMethodAtBootTimeOnly again, this
        // time with tr_bang; a RUBY1_9 runtime sees only this object. Arity 2 matches the two
        // IRubyObject character-set parameters that follow the context.
        javaMethod = new org.jruby.RubyString$i$2$0$tr_bang19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 2, "tr_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(org.jruby.RubyString.class, "tr_bang19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("tr!", javaMethod);
        javaMethod = new org.jruby.RubyString$i$0$0$each_byte19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "each_byte19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(org.jruby.RubyString.class, "each_byte19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, Block.class}, false);
        // each_byte19 also serves every mode as each_byte. No other group registers each_byte, so
        // this is the only each_byte populate installs; "abc".each_byte { |b| } yields 97, 98 and
        // 99.
        cls.addMethodAtBootTimeOnly("each_byte", javaMethod);
        javaMethod = new org.jruby.RubyString$i$1$0$op_format(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_format", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(org.jruby.RubyString.class, "op_format", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
        // op_format is the "%" operator: "%05d" % 42 reaches this Java method with 42 as its
        // single argument and produces "00042". An array on the right-hand side still counts as
        // one Ruby argument.
        cls.addMethodAtBootTimeOnly("%", javaMethod);
        javaMethod = new org.jruby.RubyString$i$1$0$rpartition(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "rpartition", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(org.jruby.RubyString.class, "rpartition", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
        // Fixed at arity 1 with a native call, unlike partition above. "hello".rpartition("l")
        // splits at the last match and gives ["hel", "l", "o"].
        cls.addMethodAtBootTimeOnly("rpartition", javaMethod);
        // Once every mode-independent entry is installed, their Java names are mapped to Ruby
        // names in the same order. Each Java method is recorded only once, under the first Ruby
        // name it was added with, so the to_str alias gets no record and to_s stands for it.
        runtime.addBoundMethod("org.jruby.RubyString.sum", "sum");
        runtime.addBoundMethod("org.jruby.RubyString.start_with_p", "start_with?");
        runtime.addBoundMethod("org.jruby.RubyString.to_s", "to_s");
        runtime.addBoundMethod("org.jruby.RubyString.hash", "hash");
        runtime.addBoundMethod("org.jruby.RubyString.end_with_p", "end_with?");
        runtime.addBoundMethod("org.jruby.RubyString.bytes", "bytes");
        runtime.addBoundMethod("org.jruby.RubyString.bytesize", "bytesize");
        runtime.addBoundMethod("org.jruby.RubyString.partition", "partition");
        runtime.addBoundMethod("org.jruby.RubyString.unpack", "unpack");
        runtime.addBoundMethod("org.jruby.RubyString.empty_p", "empty?");
        runtime.addBoundMethod("org.jruby.RubyString.crypt", "crypt");
        // The tr! record names tr_bang19. In RUBY1_8 and BOTH modes, a second record mapping
        // tr_bang to the same Ruby name follows at the end of the 1.8 group.
        runtime.addBoundMethod("org.jruby.RubyString.tr_bang19", "tr!");
        runtime.addBoundMethod("org.jruby.RubyString.each_byte19", "each_byte");
        runtime.addBoundMethod("org.jruby.RubyString.op_format", "%");
        runtime.addBoundMethod("org.jruby.RubyString.rpartition", "rpartition");
        // 1.8 group, entered for RUBY1_8 and for BOTH and skipped for RUBY1_9. With RUBY1_9, for
        // example, "upto" comes only from upto19 in the later group. Nearly every Ruby name here
        // reappears in the 1.9 group backed by a different Java method. each is the exception and
        // appears only here, so a RUBY1_9 runtime gets no String#each from populate.
        if (compatVersion == CompatVersion.RUBY1_8 || compatVersion == CompatVersion.BOTH) {
            javaMethod = new org.jruby.RubyString$i$1$0$op_gt(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_gt", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_gt", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            // ">" is bound to op_gt here. In BOTH mode the 1.9 group passes ">" again with op_gt19
            // after this, and which object then answers depends on addMethodAtBootTimeOnly. The
            // other comparison operators, "<", "<=", ">=" and "<=>", follow the same pattern.
            cls.addMethodAtBootTimeOnly(">", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$rstrip_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "rstrip_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "rstrip_bang", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("rstrip!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$downcase_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "downcase_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "downcase_bang", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            // Bang methods change the receiver in place. By Ruby convention, "abc".downcase!
            // returns nil because nothing changes, while "ABC".downcase! returns the
            // now-lowercased string.
            cls.addMethodAtBootTimeOnly("downcase!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_plus(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_plus", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // op_plus is declared with a RubyString parameter, not IRubyObject, so the native
            // signature recorded here is (ThreadContext, RubyString). op_plus19 in the 1.9 group
            // keeps the same shape.
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_plus", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, RubyString.class}, false);
            cls.addMethodAtBootTimeOnly("+", javaMethod);
            // upto18 uses arity -1 and no native call. The 18 suffix is not part of the Ruby name,
            // and upto19 later uses the same name "upto". "abc".upto("abe") yields abc, abd and
            // abe.
            javaMethod = new org.jruby.RubyString$i$upto18(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "upto18", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("upto", javaMethod);
            // Two fixed arguments, the from-set and the to-set: "hello".tr("el", "ip") gives
            // "hippo".
            javaMethod = new org.jruby.RubyString$i$2$0$tr(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 2, "tr", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "tr", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("tr", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$succ_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "succ_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "succ_bang", IRubyObject.class, new Class[] {}, false);
            cls.addMethodAtBootTimeOnly("succ!", javaMethod);
            // succ_bang is installed as both succ! and next! through one object. Its native call
            // list is empty, so the Java method takes neither the context nor an argument.
            cls.addMethodAtBootTimeOnly("next!", javaMethod);
            // Element assignment takes two or three Ruby arguments, as in s[1] = "x" and s[1, 2] =
            // "x", hence arity -1 rather than a fixed count. "[]=" is also one of the names given
            // to ASTInspector in the static block.
            javaMethod = new org.jruby.RubyString$i$op_aset(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "op_aset", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("[]=", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_cmp(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_cmp", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_cmp", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("<=>", javaMethod);
            javaMethod = new org.jruby.RubyString$i$each18(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "each18", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // each18 is installed as each only in this group; no other group in populate registers
            // each.
            cls.addMethodAtBootTimeOnly("each", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$str_eql_p(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "str_eql_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "str_eql_p", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            // The Java name keeps a str_ prefix, while Ruby sees eql?; the bound record below maps
            // str_eql_p to "eql?".
            cls.addMethodAtBootTimeOnly("eql?", javaMethod);
            javaMethod = new org.jruby.RubyString$i$slice_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "slice_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // slice! removes and returns the selected part, so "abc".slice!(1) returns "b" and
            // leaves "ac". It takes an index, a range, a start and length, or a pattern, hence
            // arity -1.
            cls.addMethodAtBootTimeOnly("slice!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$scan(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "scan", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // scan's Java signature ends with a Block, so in "a1b2".scan(/\d/) { |d| } the block
            // goes to Java while arity stays 1 for the pattern alone.
            javaMethod.setNativeCall(org.jruby.RubyString.class, "scan", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, Block.class}, false);
            cls.addMethodAtBootTimeOnly("scan", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_lt(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_lt", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_lt", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("<", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$succ(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "succ", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "succ", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("succ", javaMethod);
            // succ and next share one object, so "az".succ and "az".next both produce "ba" through
            // the same Java method.
            cls.addMethodAtBootTimeOnly("next", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_match(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_match", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_match", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            // "=~" is bound to op_match, which takes the context and the other operand at arity 1.
            // This operator is among the names given to ASTInspector in the static block.
            cls.addMethodAtBootTimeOnly("=~", javaMethod);
            javaMethod = new org.jruby.RubyString$i$2$0$tr_s_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 2, "tr_s_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "tr_s_bang", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("tr_s!", javaMethod);
            // "hello".tr_s("l", "r") translates and then squeezes runs of the same replaced
            // character, giving "hero" instead of the "herro" that tr gives.
            javaMethod = new org.jruby.RubyString$i$2$0$tr_s(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 2, "tr_s", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "tr_s", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("tr_s", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$include_p(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "include_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // include? returns RubyBoolean, which must match the Java declaration just as empty?'s
            // does above.
            javaMethod.setNativeCall(org.jruby.RubyString.class, "include_p", RubyBoolean.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("include?", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$downcase(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "downcase", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "downcase", RubyString.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("downcase", javaMethod);
            javaMethod = new org.jruby.RubyString$i$delete_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "delete_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // delete! and delete further down both use arity -1 because they accept any number of
            // character sets. Only characters in every set are removed, so "hello".delete("l",
            // "lo") gives "heo".
            cls.addMethodAtBootTimeOnly("delete!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$split(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "split", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // split takes an optional pattern and an optional limit, hence -1. "a,b,,".split(",")
            // gives ["a", "b"] because trailing empty fields are dropped, while a limit of -1
            // keeps them: ["a", "b", "", ""].
            cls.addMethodAtBootTimeOnly("split", javaMethod);
            javaMethod = new org.jruby.RubyString$i$initialize(cls, Visibility.PRIVATE);
            populateMethod(javaMethod, -1, "initialize", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // initialize is the only private entry in this group, created with Visibility.PRIVATE.
            // String.new("x") still reaches it during object construction, but "x".initialize
            // called with an explicit receiver is refused under Ruby's private rule.
            cls.addMethodAtBootTimeOnly("initialize", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$strip(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "strip", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "strip", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("strip", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$capitalize(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "capitalize", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "capitalize", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("capitalize", javaMethod);
            javaMethod = new org.jruby.RubyString$i$2$0$tr_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 2, "tr_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "tr_bang", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, IRubyObject.class}, false);
            // Second registration of tr! for RUBY1_8 and BOTH, this time with tr_bang; the
            // unconditional group already passed tr! with tr_bang19. Its addBoundMethod record
            // near the end of this group likewise names tr_bang.
            cls.addMethodAtBootTimeOnly("tr!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$squeeze_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "squeeze_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("squeeze!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$intern(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "intern", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "intern", RubySymbol.class, new Class[] {}, false);
            cls.addMethodAtBootTimeOnly("to_sym", javaMethod);
            // The intern object is added under both to_sym and intern, with a RubySymbol return
            // type and no parameters. Its bound record further down names only to_sym, the first
            // Ruby name added.
            cls.addMethodAtBootTimeOnly("intern", javaMethod);
            javaMethod = new org.jruby.RubyString$i$rjust(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "rjust", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // rjust takes a width and an optional pad string, so the arity is -1: "7".rjust(3,
            // "0") gives "007", and the pad defaults to a space.
            cls.addMethodAtBootTimeOnly("rjust", javaMethod);
            javaMethod = new org.jruby.RubyString$i$index(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "index", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // index takes a pattern and an optional start position: "hello".index("l") gives 2 and
            // "hello".index("l", 3) gives 3.
            cls.addMethodAtBootTimeOnly("index", javaMethod);
            javaMethod = new org.jruby.RubyString$i$lines18(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "lines18", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // lines18 takes a variable argument count. In the 1.9 group, the Ruby name lines comes
            // from a Java method named plain lines rather than lines19.
            cls.addMethodAtBootTimeOnly("lines", javaMethod);
            javaMethod = new org.jruby.RubyString$i$sub(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "sub", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // sub replaces only the first match, so "hello".sub("l", "L") gives "heLlo". It takes
            // a pattern plus either a replacement or a block, hence arity -1.
            cls.addMethodAtBootTimeOnly("sub", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$upcase_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "upcase_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "upcase_bang", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("upcase!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$casecmp(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "casecmp", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "casecmp", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            // One argument compared without regard to case: "aBc".casecmp("AbC") gives 0.
            cls.addMethodAtBootTimeOnly("casecmp", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_equal(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_equal", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_equal", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("==", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$swapcase_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "swapcase_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "swapcase_bang", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("swapcase!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$match(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "match", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "match", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            // In this group match has fixed arity 1 and a native call. The 1.9 group installs
            // match19 with arity -1 and no native call, so the two modes wire match differently.
            cls.addMethodAtBootTimeOnly("match", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$chars18(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "chars18", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "chars18", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, Block.class}, false);
            // chars18, like bytes, pairs Ruby arity 0 with a (context, block) Java signature.
            cls.addMethodAtBootTimeOnly("chars", javaMethod);
            javaMethod = new org.jruby.RubyString$i$rindex(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "rindex", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // rindex searches from the end: "hello".rindex("l") gives 3. An optional limit
            // position makes the arity -1.
            cls.addMethodAtBootTimeOnly("rindex", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$dump(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "dump", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "dump", IRubyObject.class, new Class[] {}, false);
            cls.addMethodAtBootTimeOnly("dump", javaMethod);
            javaMethod = new org.jruby.RubyString$i$to_i(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "to_i", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // to_i uses arity -1 because of its optional base: "ff".to_i(16) gives 255, while
            // "12".to_i gives 12 in base 10.
            cls.addMethodAtBootTimeOnly("to_i", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$concat(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "concat", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "concat", RubyString.class, new Class[] {IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("concat", javaMethod);
            // concat and << share one object. Its Java method takes the appended object alone,
            // with no ThreadContext, and returns RubyString; concat19 in the 1.9 group takes the
            // context first.
            cls.addMethodAtBootTimeOnly("<<", javaMethod);
            javaMethod = new org.jruby.RubyString$i$chomp_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "chomp_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("chomp!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$swapcase(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "swapcase", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "swapcase", RubyString.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("swapcase", javaMethod);
            javaMethod = new org.jruby.RubyString$i$gsub(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "gsub", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("gsub", javaMethod);
            javaMethod = new org.jruby.RubyString$i$center(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "center", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // center takes a width and an optional pad: "ab".center(6, "*") splits four pad
            // characters evenly and gives "**ab**".
            cls.addMethodAtBootTimeOnly("center", javaMethod);
            javaMethod = new org.jruby.RubyString$i$2$0$insert(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 2, "insert", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "insert", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, IRubyObject.class}, false);
            // insert takes a position and a string, hence arity 2: "abcd".insert(1, "X") gives
            // "aXbcd", and a position of -1 appends.
            cls.addMethodAtBootTimeOnly("insert", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$chop_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "chop_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "chop_bang", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("chop!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_le(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_le", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_le", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("<=", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_mul(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_mul", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_mul", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            // "*" repeats the receiver: "ab" * 3 gives "ababab". The count is the single
            // IRubyObject after the context.
            cls.addMethodAtBootTimeOnly("*", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$replace(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "replace", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "replace", IRubyObject.class, new Class[] {IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("replace", javaMethod);
            // replace is also installed as initialize_copy, so dup and clone of a string copy its
            // contents through this same Java method. Its native return type here is IRubyObject,
            // whereas replace19 declares RubyString.
            cls.addMethodAtBootTimeOnly("initialize_copy", javaMethod);
            javaMethod = new org.jruby.RubyString$i$ljust(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "ljust", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // ljust pads on the right: "ab".ljust(5, ".") gives "ab...".
            cls.addMethodAtBootTimeOnly("ljust", javaMethod);
            javaMethod = new org.jruby.RubyString$i$each_line18(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "each_line18", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // each_line18 takes an optional separator, hence -1. With the default separator,
            // "a\nb" yields "a\n" and then "b".
            cls.addMethodAtBootTimeOnly("each_line", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$capitalize_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "capitalize_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "capitalize_bang", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("capitalize!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$lstrip_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "lstrip_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "lstrip_bang", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("lstrip!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$each_char18(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "each_char18", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "each_char18", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, Block.class}, false);
            cls.addMethodAtBootTimeOnly("each_char", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$lstrip(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "lstrip", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "lstrip", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("lstrip", javaMethod);
            javaMethod = new org.jruby.RubyString$i$sub_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "sub_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("sub!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$to_f(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "to_f", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "to_f", IRubyObject.class, new Class[] {}, false);
            cls.addMethodAtBootTimeOnly("to_f", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$length(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "length", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "length", RubyFixnum.class, new Class[] {}, false);
            cls.addMethodAtBootTimeOnly("length", javaMethod);
            // length and size share one object, so "abc".length and "abc".size both give 3 through
            // one Java method. Only length gets a bound record further down.
            cls.addMethodAtBootTimeOnly("size", javaMethod);
            javaMethod = new org.jruby.RubyString$i$delete(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "delete", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("delete", javaMethod);
            javaMethod = new org.jruby.RubyString$i$op_aref(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "op_aref", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("[]", javaMethod);
            // "[]" and slice share op_aref. The arity is -1 because s[1], s[1, 2], s[1..2] and
            // s["b"] pass either one or two arguments.
            cls.addMethodAtBootTimeOnly("slice", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$rstrip(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "rstrip", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "rstrip", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("rstrip", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$chop(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "chop", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "chop", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("chop", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$upcase(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "upcase", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "upcase", RubyString.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("upcase", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$reverse_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "reverse_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // reverse_bang declares a RubyString return type while reverse, below, declares
            // IRubyObject. Each type has to match its own Java method.
            javaMethod.setNativeCall(org.jruby.RubyString.class, "reverse_bang", RubyString.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("reverse!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$reverse(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "reverse", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "reverse", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("reverse", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$inspect(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "inspect", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "inspect", IRubyObject.class, new Class[] {}, false);
            cls.addMethodAtBootTimeOnly("inspect", javaMethod);
            javaMethod = new org.jruby.RubyString$i$chomp(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "chomp", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // chomp takes an optional separator: "line\n".chomp gives "line", and
            // "hello".chomp("llo") gives "he".
            cls.addMethodAtBootTimeOnly("chomp", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_ge(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_ge", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_ge", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly(">=", javaMethod);
            javaMethod = new org.jruby.RubyString$i$squeeze(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "squeeze", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // squeeze with no arguments collapses every run, so "aaabbb".squeeze gives "ab". With
            // an argument only the listed characters collapse: squeeze("a") gives "abbb".
            cls.addMethodAtBootTimeOnly("squeeze", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$oct(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "oct", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "oct", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("oct", javaMethod);
            javaMethod = new org.jruby.RubyString$i$gsub_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "gsub_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("gsub!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$count(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "count", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // count takes one or more character sets and counts characters found in all of them:
            // "hello".count("l") gives 2 and "hello".count("lo") gives 3.
            cls.addMethodAtBootTimeOnly("count", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$hex(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "hex", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "hex", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            // hex and oct read the receiver in a fixed base and take no Ruby arguments: "ff".hex
            // gives 255 and "17".oct gives 15.
            cls.addMethodAtBootTimeOnly("hex", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$strip_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "strip_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "strip_bang", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("strip!", javaMethod);
            // 1.8 bound records, in the same order as the installs above. They run only for
            // RUBY1_8 or BOTH, so a RUBY1_9 runtime never records op_gt or any other Java name
            // from this group.
            runtime.addBoundMethod("org.jruby.RubyString.op_gt", ">");
            runtime.addBoundMethod("org.jruby.RubyString.rstrip_bang", "rstrip!");
            runtime.addBoundMethod("org.jruby.RubyString.downcase_bang", "downcase!");
            runtime.addBoundMethod("org.jruby.RubyString.op_plus", "+");
            runtime.addBoundMethod("org.jruby.RubyString.upto18", "upto");
            runtime.addBoundMethod("org.jruby.RubyString.tr", "tr");
            runtime.addBoundMethod("org.jruby.RubyString.succ_bang", "succ!");
            runtime.addBoundMethod("org.jruby.RubyString.op_aset", "[]=");
            runtime.addBoundMethod("org.jruby.RubyString.op_cmp", "<=>");
            runtime.addBoundMethod("org.jruby.RubyString.each18", "each");
            runtime.addBoundMethod("org.jruby.RubyString.str_eql_p", "eql?");
            runtime.addBoundMethod("org.jruby.RubyString.slice_bang", "slice!");
            runtime.addBoundMethod("org.jruby.RubyString.scan", "scan");
            runtime.addBoundMethod("org.jruby.RubyString.op_lt", "<");
            runtime.addBoundMethod("org.jruby.RubyString.succ", "succ");
            runtime.addBoundMethod("org.jruby.RubyString.op_match", "=~");
            runtime.addBoundMethod("org.jruby.RubyString.tr_s_bang", "tr_s!");
            runtime.addBoundMethod("org.jruby.RubyString.tr_s", "tr_s");
            runtime.addBoundMethod("org.jruby.RubyString.include_p", "include?");
            runtime.addBoundMethod("org.jruby.RubyString.downcase", "downcase");
            runtime.addBoundMethod("org.jruby.RubyString.delete_bang", "delete!");
            runtime.addBoundMethod("org.jruby.RubyString.split", "split");
            runtime.addBoundMethod("org.jruby.RubyString.initialize", "initialize");
            runtime.addBoundMethod("org.jruby.RubyString.strip", "strip");
            runtime.addBoundMethod("org.jruby.RubyString.capitalize", "capitalize");
            // Record for tr_bang under "tr!", alongside the earlier tr_bang19 record for the same
            // Ruby name.
            runtime.addBoundMethod("org.jruby.RubyString.tr_bang", "tr!");
            runtime.addBoundMethod("org.jruby.RubyString.squeeze_bang", "squeeze!");
            // intern's record uses to_sym only; the intern alias added above gets no record of its
            // own.
            runtime.addBoundMethod("org.jruby.RubyString.intern", "to_sym");
            runtime.addBoundMethod("org.jruby.RubyString.rjust", "rjust");
            runtime.addBoundMethod("org.jruby.RubyString.index", "index");
            runtime.addBoundMethod("org.jruby.RubyString.lines18", "lines");
            runtime.addBoundMethod("org.jruby.RubyString.sub", "sub");
            runtime.addBoundMethod("org.jruby.RubyString.upcase_bang", "upcase!");
            runtime.addBoundMethod("org.jruby.RubyString.casecmp", "casecmp");
            runtime.addBoundMethod("org.jruby.RubyString.op_equal", "==");
            runtime.addBoundMethod("org.jruby.RubyString.swapcase_bang", "swapcase!");
            runtime.addBoundMethod("org.jruby.RubyString.match", "match");
            runtime.addBoundMethod("org.jruby.RubyString.chars18", "chars");
            runtime.addBoundMethod("org.jruby.RubyString.rindex", "rindex");
            runtime.addBoundMethod("org.jruby.RubyString.dump", "dump");
            runtime.addBoundMethod("org.jruby.RubyString.to_i", "to_i");
            // Recorded under concat; the << alias added above gets no record.
            runtime.addBoundMethod("org.jruby.RubyString.concat", "concat");
            runtime.addBoundMethod("org.jruby.RubyString.chomp_bang", "chomp!");
            runtime.addBoundMethod("org.jruby.RubyString.swapcase", "swapcase");
            runtime.addBoundMethod("org.jruby.RubyString.gsub", "gsub");
            runtime.addBoundMethod("org.jruby.RubyString.center", "center");
            runtime.addBoundMethod("org.jruby.RubyString.insert", "insert");
            runtime.addBoundMethod("org.jruby.RubyString.chop_bang", "chop!");
            runtime.addBoundMethod("org.jruby.RubyString.op_le", "<=");
            runtime.addBoundMethod("org.jruby.RubyString.op_mul", "*");
            runtime.addBoundMethod("org.jruby.RubyString.replace", "replace");
            runtime.addBoundMethod("org.jruby.RubyString.ljust", "ljust");
            runtime.addBoundMethod("org.jruby.RubyString.each_line18", "each_line");
            runtime.addBoundMethod("org.jruby.RubyString.capitalize_bang", "capitalize!");
            runtime.addBoundMethod("org.jruby.RubyString.lstrip_bang", "lstrip!");
            runtime.addBoundMethod("org.jruby.RubyString.each_char18", "each_char");
            runtime.addBoundMethod("org.jruby.RubyString.lstrip", "lstrip");
            runtime.addBoundMethod("org.jruby.RubyString.sub_bang", "sub!");
            runtime.addBoundMethod("org.jruby.RubyString.to_f", "to_f");
            runtime.addBoundMethod("org.jruby.RubyString.length", "length");
            runtime.addBoundMethod("org.jruby.RubyString.delete", "delete");
            // op_aref is recorded as "[]"; the slice alias is not recorded.
            runtime.addBoundMethod("org.jruby.RubyString.op_aref", "[]");
            runtime.addBoundMethod("org.jruby.RubyString.rstrip", "rstrip");
            runtime.addBoundMethod("org.jruby.RubyString.chop", "chop");
            runtime.addBoundMethod("org.jruby.RubyString.upcase", "upcase");
            runtime.addBoundMethod("org.jruby.RubyString.reverse_bang", "reverse!");
            runtime.addBoundMethod("org.jruby.RubyString.reverse", "reverse");
            runtime.addBoundMethod("org.jruby.RubyString.inspect", "inspect");
            runtime.addBoundMethod("org.jruby.RubyString.chomp", "chomp");
            runtime.addBoundMethod("org.jruby.RubyString.op_ge", ">=");
            runtime.addBoundMethod("org.jruby.RubyString.squeeze", "squeeze");
            runtime.addBoundMethod("org.jruby.RubyString.oct", "oct");
            runtime.addBoundMethod("org.jruby.RubyString.gsub_bang", "gsub!");
            runtime.addBoundMethod("org.jruby.RubyString.count", "count");
            runtime.addBoundMethod("org.jruby.RubyString.hex", "hex");
            runtime.addBoundMethod("org.jruby.RubyString.strip_bang", "strip!");
        }
        // 1.9 group, run for RUBY1_9 and BOTH. It rebinds nearly every name from the 1.8 group to
        // 19-suffixed or separate Java methods. It also adds names with no 1.8 entry, among them
        // encoding, force_encoding, valid_encoding?, getbyte, setbyte, ord, chr, clear, encode,
        // encode!, codepoints, each_codepoint, ascii_only?, to_c and to_r.
        if (compatVersion == CompatVersion.RUBY1_9 || compatVersion == CompatVersion.BOTH) {
            javaMethod = new org.jruby.RubyString$i$1$0$op_gt19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_gt19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_gt19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            // In BOTH mode this is the second object given the name ">"; in RUBY1_9 mode it is the
            // only one.
            cls.addMethodAtBootTimeOnly(">", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$valid_encoding_p(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "valid_encoding_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "valid_encoding_p", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            // valid_encoding? is declared to return IRubyObject, unlike empty? and include?, which
            // declare RubyBoolean. The type passed here follows the Java declaration, not the Ruby
            // meaning of the result.
            cls.addMethodAtBootTimeOnly("valid_encoding?", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$rstrip_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "rstrip_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "rstrip_bang19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("rstrip!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$downcase_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "downcase_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "downcase_bang19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("downcase!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_plus19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_plus19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // op_plus19 keeps op_plus's shape: its declared second Java parameter is RubyString,
            // narrower than the IRubyObject most entries use.
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_plus19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, RubyString.class}, false);
            cls.addMethodAtBootTimeOnly("+", javaMethod);
            javaMethod = new org.jruby.RubyString$i$upto19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "upto19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("upto", javaMethod);
            javaMethod = new org.jruby.RubyString$i$2$0$tr19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 2, "tr19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "tr19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("tr", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$succ_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "succ_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "succ_bang19", IRubyObject.class, new Class[] {}, false);
            cls.addMethodAtBootTimeOnly("succ!", javaMethod);
            cls.addMethodAtBootTimeOnly("next!", javaMethod);
            // op_aset19 takes over "[]=" for 1.9 and, like op_aset, has arity -1 and no native
            // call.
            javaMethod = new org.jruby.RubyString$i$op_aset19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "op_aset19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("[]=", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_cmp19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_cmp19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_cmp19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("<=>", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$encoding(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "encoding", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "encoding", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            // encoding has no 1.8 counterpart, so a RUBY1_8 runtime gets no String#encoding from
            // populate.
            cls.addMethodAtBootTimeOnly("encoding", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$str_eql_p19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "str_eql_p19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "str_eql_p19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("eql?", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$scan19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "scan19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "scan19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, Block.class}, false);
            cls.addMethodAtBootTimeOnly("scan", javaMethod);
            javaMethod = new org.jruby.RubyString$i$slice_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "slice_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("slice!", javaMethod);
            // setbyte takes an index and a value, so arity 2 matches the two IRubyObject
            // parameters after the context; s.setbyte(0, 65) sets the first byte to 65.
            javaMethod = new org.jruby.RubyString$i$2$0$setbyte(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 2, "setbyte", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "setbyte", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("setbyte", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_lt19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_lt19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_lt19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("<", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$clear(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "clear", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "clear", RubyString.class, new Class[] {}, false);
            // clear returns RubyString and takes no Java parameters at all, so "abc".clear reaches
            // Java with neither the context nor an argument.
            cls.addMethodAtBootTimeOnly("clear", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$succ19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "succ19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "succ19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("succ", javaMethod);
            cls.addMethodAtBootTimeOnly("next", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_match19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_match19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_match19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("=~", javaMethod);
            javaMethod = new org.jruby.RubyString$i$2$0$tr_s_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 2, "tr_s_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "tr_s_bang19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("tr_s!", javaMethod);
            // encode accepts a varying number of arguments, hence -1 and no native call; encode!
            // further down is registered the same way.
            javaMethod = new org.jruby.RubyString$i$encode(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "encode", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("encode", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$ord(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "ord", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "ord", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            // ord and chr are both fixed at arity 0, and each receives only the thread context:
            // "a".ord gives 97 and "abc".chr gives "a".
            cls.addMethodAtBootTimeOnly("ord", javaMethod);
            javaMethod = new org.jruby.RubyString$i$2$0$tr_s19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 2, "tr_s19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "tr_s19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("tr_s", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$include_p19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "include_p19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "include_p19", RubyBoolean.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("include?", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$downcase19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "downcase19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "downcase19", RubyString.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("downcase", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$getbyte(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "getbyte", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "getbyte", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            // getbyte takes a single index; as with Ruby indexing, s.getbyte(-1) reads the last
            // byte.
            cls.addMethodAtBootTimeOnly("getbyte", javaMethod);
            javaMethod = new org.jruby.RubyString$i$delete_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "delete_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("delete!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$split19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "split19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("split", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$chr(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "chr", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "chr", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("chr", javaMethod);
            javaMethod = new org.jruby.RubyString$i$initialize19(cls, Visibility.PRIVATE);
            populateMethod(javaMethod, -1, "initialize19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // initialize19 is the second private entry. In BOTH mode "initialize" is passed first
            // with the 1.8 object and then with this one.
            cls.addMethodAtBootTimeOnly("initialize", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$strip19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "strip19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "strip19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("strip", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$to_c(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "to_c", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "to_c", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            // to_c and to_r are installed only in this group, although the static initializer
            // lists both names for ASTInspector in every mode.
            cls.addMethodAtBootTimeOnly("to_c", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$capitalize19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "capitalize19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "capitalize19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("capitalize", javaMethod);
            javaMethod = new org.jruby.RubyString$i$squeeze_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "squeeze_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("squeeze!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$intern19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "intern19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "intern19", RubySymbol.class, new Class[] {}, false);
            cls.addMethodAtBootTimeOnly("to_sym", javaMethod);
            // intern19 is shared by to_sym and intern, just as intern was in the 1.8 group.
            cls.addMethodAtBootTimeOnly("intern", javaMethod);
            javaMethod = new org.jruby.RubyString$i$rjust19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "rjust19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("rjust", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$ascii_only_p(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "ascii_only_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "ascii_only_p", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            // ascii_only? has no 1.8 entry; the context is its only Java parameter, and its return
            // type is declared as IRubyObject.
            cls.addMethodAtBootTimeOnly("ascii_only?", javaMethod);
            javaMethod = new org.jruby.RubyString$i$index19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "index19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("index", javaMethod);
            javaMethod = new org.jruby.RubyString$i$lines(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "lines", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // The Java method here is plain lines, with no suffix, while its 1.8 counterpart is
            // lines18; the bound record below accordingly maps org.jruby.RubyString.lines.
            cls.addMethodAtBootTimeOnly("lines", javaMethod);
            javaMethod = new org.jruby.RubyString$i$sub19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "sub19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("sub", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$upcase_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "upcase_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "upcase_bang19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("upcase!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$casecmp19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "casecmp19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "casecmp19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("casecmp", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_equal19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_equal19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_equal19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("==", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$swapcase_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "swapcase_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "swapcase_bang19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("swapcase!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$match19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "match19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // match19 uses arity -1 and no native call, unlike the 1.8 match at arity 1. This
            // allows "abc".match(/b/, 1), where the second argument is a start position.
            cls.addMethodAtBootTimeOnly("match", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$chars19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "chars19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "chars19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, Block.class}, false);
            cls.addMethodAtBootTimeOnly("chars", javaMethod);
            javaMethod = new org.jruby.RubyString$i$rindex19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "rindex19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("rindex", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$dump19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "dump19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "dump19", IRubyObject.class, new Class[] {}, false);
            cls.addMethodAtBootTimeOnly("dump", javaMethod);
            javaMethod = new org.jruby.RubyString$i$to_i19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "to_i19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("to_i", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$force_encoding(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "force_encoding", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "force_encoding", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            // force_encoding takes the context and one argument and returns IRubyObject; it has no
            // 1.8 counterpart.
            cls.addMethodAtBootTimeOnly("force_encoding", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$to_r(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "to_r", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "to_r", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("to_r", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$concat19(cls, Visibility.PUBLIC);
            // concat19 is the only entry in this file configured with FrameBacktraceScopeNone
            // instead of FrameNoneScopeNone, so its call configuration differs from every other
            // String method installed here.
            populateMethod(javaMethod, 1, "concat19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameBacktraceScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "concat19", RubyString.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("concat", javaMethod);
            // concat and << again share one object. Unlike the 1.8 concat, this Java method takes
            // the thread context first.
            cls.addMethodAtBootTimeOnly("<<", javaMethod);
            javaMethod = new org.jruby.RubyString$i$chomp_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "chomp_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("chomp!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$swapcase19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "swapcase19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "swapcase19", RubyString.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("swapcase", javaMethod);
            javaMethod = new org.jruby.RubyString$i$gsub19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "gsub19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("gsub", javaMethod);
            javaMethod = new org.jruby.RubyString$i$center19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "center19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("center", javaMethod);
            javaMethod = new org.jruby.RubyString$i$2$0$insert19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 2, "insert19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "insert19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("insert", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$codepoints(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "codepoints", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "codepoints", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, Block.class}, false);
            // codepoints, and each_codepoint below, pair arity 0 with a (context, block)
            // signature, like bytes and chars.
            cls.addMethodAtBootTimeOnly("codepoints", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$chop_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "chop_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "chop_bang19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("chop!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$ljust19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "ljust19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("ljust", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_le19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_le19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_le19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("<=", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_mul19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_mul19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_mul19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("*", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$replace19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "replace19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "replace19", RubyString.class, new Class[] {IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("replace", javaMethod);
            // replace19 declares RubyString as its return type, unlike replace, and the same
            // object is also installed as initialize_copy.
            cls.addMethodAtBootTimeOnly("initialize_copy", javaMethod);
            javaMethod = new org.jruby.RubyString$i$each_line19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "each_line19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("each_line", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$capitalize_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "capitalize_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "capitalize_bang19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("capitalize!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$lstrip_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "lstrip_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "lstrip_bang19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("lstrip!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$each_char19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "each_char19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "each_char19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, Block.class}, false);
            cls.addMethodAtBootTimeOnly("each_char", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$lstrip19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "lstrip19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "lstrip19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("lstrip", javaMethod);
            javaMethod = new org.jruby.RubyString$i$sub_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "sub_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("sub!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$to_f19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "to_f19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "to_f19", IRubyObject.class, new Class[] {}, false);
            cls.addMethodAtBootTimeOnly("to_f", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$length19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "length19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "length19", RubyFixnum.class, new Class[] {}, false);
            cls.addMethodAtBootTimeOnly("length", javaMethod);
            // length19 and size share one object that returns RubyFixnum. Apart from the Java
            // method name, this entry is configured just like the 1.8 length.
            cls.addMethodAtBootTimeOnly("size", javaMethod);
            javaMethod = new org.jruby.RubyString$i$delete19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "delete19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("delete", javaMethod);
            javaMethod = new org.jruby.RubyString$i$op_aref19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "op_aref19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("[]", javaMethod);
            // op_aref19 takes over both "[]" and slice for 1.9, with arity -1 and no native call,
            // as op_aref had.
            cls.addMethodAtBootTimeOnly("slice", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$rstrip19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "rstrip19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "rstrip19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("rstrip", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$chop19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "chop19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "chop19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("chop", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$upcase19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "upcase19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "upcase19", RubyString.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("upcase", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$reverse_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "reverse_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "reverse_bang19", RubyString.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("reverse!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$reverse19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "reverse19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "reverse19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("reverse", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$inspect19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "inspect19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "inspect19", IRubyObject.class, new Class[] {}, false);
            cls.addMethodAtBootTimeOnly("inspect", javaMethod);
            javaMethod = new org.jruby.RubyString$i$chomp19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "chomp19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("chomp", javaMethod);
            javaMethod = new org.jruby.RubyString$i$1$0$op_ge19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "op_ge19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "op_ge19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly(">=", javaMethod);
            javaMethod = new org.jruby.RubyString$i$encode_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "encode_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // encode! has no 1.8 counterpart and, like encode, uses arity -1 with no native call.
            cls.addMethodAtBootTimeOnly("encode!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$squeeze19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "squeeze19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("squeeze", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$oct19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "oct19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "oct19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("oct", javaMethod);
            javaMethod = new org.jruby.RubyString$i$gsub_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "gsub_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("gsub!", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$each_codepoint(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "each_codepoint", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "each_codepoint", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, Block.class}, false);
            // each_codepoint pairs arity 0 with a (context, block) signature and, like codepoints,
            // has no 1.8 counterpart.
            cls.addMethodAtBootTimeOnly("each_codepoint", javaMethod);
            javaMethod = new org.jruby.RubyString$i$count19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, -1, "count19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("count", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$hex19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "hex19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "hex19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("hex", javaMethod);
            javaMethod = new org.jruby.RubyString$i$0$0$strip_bang19(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "strip_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(org.jruby.RubyString.class, "strip_bang19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("strip!", javaMethod);
            // 1.9 bound records. In BOTH mode they follow the 1.8 records, so a Ruby name such as
            // ">" ends up with two Java names recorded, op_gt and op_gt19.
            runtime.addBoundMethod("org.jruby.RubyString.op_gt19", ">");
            runtime.addBoundMethod("org.jruby.RubyString.valid_encoding_p", "valid_encoding?");
            runtime.addBoundMethod("org.jruby.RubyString.rstrip_bang19", "rstrip!");
            runtime.addBoundMethod("org.jruby.RubyString.downcase_bang19", "downcase!");
            runtime.addBoundMethod("org.jruby.RubyString.op_plus19", "+");
            runtime.addBoundMethod("org.jruby.RubyString.upto19", "upto");
            runtime.addBoundMethod("org.jruby.RubyString.tr19", "tr");
            runtime.addBoundMethod("org.jruby.RubyString.succ_bang19", "succ!");
            runtime.addBoundMethod("org.jruby.RubyString.op_aset19", "[]=");
            runtime.addBoundMethod("org.jruby.RubyString.op_cmp19", "<=>");
            runtime.addBoundMethod("org.jruby.RubyString.encoding", "encoding");
            runtime.addBoundMethod("org.jruby.RubyString.str_eql_p19", "eql?");
            runtime.addBoundMethod("org.jruby.RubyString.scan19", "scan");
            runtime.addBoundMethod("org.jruby.RubyString.slice_bang19", "slice!");
            runtime.addBoundMethod("org.jruby.RubyString.setbyte", "setbyte");
            runtime.addBoundMethod("org.jruby.RubyString.op_lt19", "<");
            runtime.addBoundMethod("org.jruby.RubyString.clear", "clear");
            runtime.addBoundMethod("org.jruby.RubyString.succ19", "succ");
            runtime.addBoundMethod("org.jruby.RubyString.op_match19", "=~");
            runtime.addBoundMethod("org.jruby.RubyString.tr_s_bang19", "tr_s!");
            runtime.addBoundMethod("org.jruby.RubyString.encode", "encode");
            runtime.addBoundMethod("org.jruby.RubyString.ord", "ord");
            runtime.addBoundMethod("org.jruby.RubyString.tr_s19", "tr_s");
            runtime.addBoundMethod("org.jruby.RubyString.include_p19", "include?");
            runtime.addBoundMethod("org.jruby.RubyString.downcase19", "downcase");
            runtime.addBoundMethod("org.jruby.RubyString.getbyte", "getbyte");
            runtime.addBoundMethod("org.jruby.RubyString.delete_bang19", "delete!");
            runtime.addBoundMethod("org.jruby.RubyString.split19", "split");
            runtime.addBoundMethod("org.jruby.RubyString.chr", "chr");
            // initialize19 is recorded under initialize, the same Ruby name used by the 1.8
            // initialize record.
            runtime.addBoundMethod("org.jruby.RubyString.initialize19", "initialize");
            runtime.addBoundMethod("org.jruby.RubyString.strip19", "strip");
            runtime.addBoundMethod("org.jruby.RubyString.to_c", "to_c");
            runtime.addBoundMethod("org.jruby.RubyString.capitalize19", "capitalize");
            runtime.addBoundMethod("org.jruby.RubyString.squeeze_bang19", "squeeze!");
            // intern19 is recorded under to_sym only; its intern alias gets no record.
            runtime.addBoundMethod("org.jruby.RubyString.intern19", "to_sym");
            runtime.addBoundMethod("org.jruby.RubyString.rjust19", "rjust");
            runtime.addBoundMethod("org.jruby.RubyString.ascii_only_p", "ascii_only?");
            runtime.addBoundMethod("org.jruby.RubyString.index19", "index");
            // Maps the unsuffixed Java lines method; lines18 keeps its own record in the 1.8
            // group.
            runtime.addBoundMethod("org.jruby.RubyString.lines", "lines");
            runtime.addBoundMethod("org.jruby.RubyString.sub19", "sub");
            runtime.addBoundMethod("org.jruby.RubyString.upcase_bang19", "upcase!");
            runtime.addBoundMethod("org.jruby.RubyString.casecmp19", "casecmp");
            runtime.addBoundMethod("org.jruby.RubyString.op_equal19", "==");
            runtime.addBoundMethod("org.jruby.RubyString.swapcase_bang19", "swapcase!");
            runtime.addBoundMethod("org.jruby.RubyString.match19", "match");
            runtime.addBoundMethod("org.jruby.RubyString.chars19", "chars");
            runtime.addBoundMethod("org.jruby.RubyString.rindex19", "rindex");
            runtime.addBoundMethod("org.jruby.RubyString.dump19", "dump");
            runtime.addBoundMethod("org.jruby.RubyString.to_i19", "to_i");
            runtime.addBoundMethod("org.jruby.RubyString.force_encoding", "force_encoding");
            runtime.addBoundMethod("org.jruby.RubyString.to_r", "to_r");
            // concat19 is recorded under concat only; << gets no record.
            runtime.addBoundMethod("org.jruby.RubyString.concat19", "concat");
            runtime.addBoundMethod("org.jruby.RubyString.chomp_bang19", "chomp!");
            runtime.addBoundMethod("org.jruby.RubyString.swapcase19", "swapcase");
            runtime.addBoundMethod("org.jruby.RubyString.gsub19", "gsub");
            runtime.addBoundMethod("org.jruby.RubyString.center19", "center");
            runtime.addBoundMethod("org.jruby.RubyString.insert19", "insert");
            runtime.addBoundMethod("org.jruby.RubyString.codepoints", "codepoints");
            runtime.addBoundMethod("org.jruby.RubyString.chop_bang19", "chop!");
            runtime.addBoundMethod("org.jruby.RubyString.ljust19", "ljust");
            runtime.addBoundMethod("org.jruby.RubyString.op_le19", "<=");
            runtime.addBoundMethod("org.jruby.RubyString.op_mul19", "*");
            runtime.addBoundMethod("org.jruby.RubyString.replace19", "replace");
            runtime.addBoundMethod("org.jruby.RubyString.each_line19", "each_line");
            runtime.addBoundMethod("org.jruby.RubyString.capitalize_bang19", "capitalize!");
            runtime.addBoundMethod("org.jruby.RubyString.lstrip_bang19", "lstrip!");
            runtime.addBoundMethod("org.jruby.RubyString.each_char19", "each_char");
            runtime.addBoundMethod("org.jruby.RubyString.lstrip19", "lstrip");
            runtime.addBoundMethod("org.jruby.RubyString.sub_bang19", "sub!");
            runtime.addBoundMethod("org.jruby.RubyString.to_f19", "to_f");
            runtime.addBoundMethod("org.jruby.RubyString.length19", "length");
            runtime.addBoundMethod("org.jruby.RubyString.delete19", "delete");
            runtime.addBoundMethod("org.jruby.RubyString.op_aref19", "[]");
            runtime.addBoundMethod("org.jruby.RubyString.rstrip19", "rstrip");
            runtime.addBoundMethod("org.jruby.RubyString.chop19", "chop");
            runtime.addBoundMethod("org.jruby.RubyString.upcase19", "upcase");
            runtime.addBoundMethod("org.jruby.RubyString.reverse_bang19", "reverse!");
            runtime.addBoundMethod("org.jruby.RubyString.reverse19", "reverse");
            runtime.addBoundMethod("org.jruby.RubyString.inspect19", "inspect");
            runtime.addBoundMethod("org.jruby.RubyString.chomp19", "chomp");
            runtime.addBoundMethod("org.jruby.RubyString.op_ge19", ">=");
            runtime.addBoundMethod("org.jruby.RubyString.encode_bang", "encode!");
            runtime.addBoundMethod("org.jruby.RubyString.squeeze19", "squeeze");
            runtime.addBoundMethod("org.jruby.RubyString.oct19", "oct");
            runtime.addBoundMethod("org.jruby.RubyString.gsub_bang19", "gsub!");
            runtime.addBoundMethod("org.jruby.RubyString.each_codepoint", "each_codepoint");
            runtime.addBoundMethod("org.jruby.RubyString.count19", "count");
            runtime.addBoundMethod("org.jruby.RubyString.hex19", "hex");
            // Last record of the 1.9 group; populate returns right after it and keeps no reference
            // to any of the method objects it created.
            runtime.addBoundMethod("org.jruby.RubyString.strip_bang19", "strip!");
        }
    }
}
