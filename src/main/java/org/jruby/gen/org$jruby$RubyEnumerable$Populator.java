/*
 * Installs the Java implementations of Ruby's Enumerable methods on a module while the runtime
 * boots. For each method, populate builds a JavaMethod subclass bound to the target module with
 * public visibility and fills in its metadata through populateMethod. Where there is one,
 * setNativeCall records the static RubyEnumerable method the object forwards to, and
 * addMethodAtBootTimeOnly installs the object under one or more Ruby names. Once the methods
 * shared by every mode are in place, addBoundMethod records on the runtime which Java-side name
 * belongs to which Ruby name. The runtime's compatibility version then picks which of two extra
 * groups are installed: the 1.8 forms, the 1.9 forms, or both.
 */
package org.jruby.gen;

import static org.jruby.runtime.Visibility.PUBLIC;

import org.jruby.CompatVersion;
import org.jruby.Ruby;
import org.jruby.RubyEnumerable;
import org.jruby.RubyEnumerable$s$0$0$all_p;
import org.jruby.RubyEnumerable$s$0$0$any_p;
import org.jruby.RubyEnumerable$s$0$0$collect;
import org.jruby.RubyEnumerable$s$0$0$collect19;
import org.jruby.RubyEnumerable$s$0$0$collect_concat19;
import org.jruby.RubyEnumerable$s$0$0$drop_while;
import org.jruby.RubyEnumerable$s$0$0$each_entry;
import org.jruby.RubyEnumerable$s$0$0$each_with_index;
import org.jruby.RubyEnumerable$s$0$0$each_with_index19;
import org.jruby.RubyEnumerable$s$0$0$enum_with_index;
import org.jruby.RubyEnumerable$s$0$0$find_all;
import org.jruby.RubyEnumerable$s$0$0$flat_map19;
import org.jruby.RubyEnumerable$s$0$0$group_by;
import org.jruby.RubyEnumerable$s$0$0$map19;
import org.jruby.RubyEnumerable$s$0$0$max;
import org.jruby.RubyEnumerable$s$0$0$max_by;
import org.jruby.RubyEnumerable$s$0$0$min;
import org.jruby.RubyEnumerable$s$0$0$min_by;
import org.jruby.RubyEnumerable$s$0$0$minmax;
import org.jruby.RubyEnumerable$s$0$0$minmax_by;
import org.jruby.RubyEnumerable$s$0$0$none_p;
import org.jruby.RubyEnumerable$s$0$0$one_p;
import org.jruby.RubyEnumerable$s$0$0$partition;
import org.jruby.RubyEnumerable$s$0$0$reject;
import org.jruby.RubyEnumerable$s$0$0$select;
import org.jruby.RubyEnumerable$s$0$0$sort;
import org.jruby.RubyEnumerable$s$0$0$sort_by;
import org.jruby.RubyEnumerable$s$0$0$take_while;
import org.jruby.RubyEnumerable$s$0$0$zip;
import org.jruby.RubyEnumerable$s$0$0$zip19;
import org.jruby.RubyEnumerable$s$1$0$drop;
import org.jruby.RubyEnumerable$s$1$0$each_with;
import org.jruby.RubyEnumerable$s$1$0$grep;
import org.jruby.RubyEnumerable$s$1$0$include_p;
import org.jruby.RubyEnumerable$s$1$0$take;
import org.jruby.RubyEnumerable$s$chunk;
import org.jruby.RubyEnumerable$s$count;
import org.jruby.RubyEnumerable$s$cycle;
import org.jruby.RubyEnumerable$s$detect;
import org.jruby.RubyEnumerable$s$find;
import org.jruby.RubyEnumerable$s$find_index;
import org.jruby.RubyEnumerable$s$first;
import org.jruby.RubyEnumerable$s$inject;
import org.jruby.RubyEnumerable$s$join;
import org.jruby.RubyEnumerable$s$reverse_each;
import org.jruby.RubyEnumerable$s$to_a;
import org.jruby.RubyEnumerable$s$to_a19;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Holds no fields, so each call to populate runs the whole registration again against the module
 * it is given.
 */
public class org$jruby$RubyEnumerable$Populator extends TypePopulator {
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // Read once before any registration, and both conditional groups at the end test this
        // local, so a configuration change partway through the call has no effect on it.
        CompatVersion compatVersion = cls.getRuntime().getInstanceConfig().getCompatVersion();
        // The runtime comes from the module itself, so cls must already belong to a configured
        // runtime before populate is called.
        Ruby runtime = cls.getRuntime();
        // One variable serves every method, so each object must be populated and installed before
        // the next constructor call replaces the reference; that is why every block keeps the
        // order construct, populateMethod, setNativeCall, addMethodAtBootTimeOnly.
        JavaMethod method;
        // A traced example of the pattern: enum_with_index is built with cls and PUBLIC, declared
        // with arity 0, linked to the static RubyEnumerable.enum_with_index taking ThreadContext,
        // IRubyObject and Block, and installed under the Ruby name enum_with_index.
        method = new RubyEnumerable$s$0$0$enum_with_index(cls, PUBLIC);
        // The second argument is 0 wherever the native parameters hold nothing between the
        // receiver and Block. It is 1 where one IRubyObject sits there, and -1 where the
        // parameters take an IRubyObject[] or where no native call is recorded. The name argument
        // is the Java-side name, for example all_p, never the Ruby name.
        populateMethod(
            method,
            0,
            "enum_with_index",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        // Describes the static target by its class, Java method name, return type and parameter
        // types, which here are ThreadContext, the receiver as an IRubyObject, and Block.
        method.setNativeCall(RubyEnumerable.class, "enum_with_index", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        // Only the Ruby name appears here; without this call the populated object would exist, but
        // Ruby code could not reach it through cls.
        cls.addMethodAtBootTimeOnly("enum_with_index", method);
        method = new RubyEnumerable$s$0$0$max_by(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "max_by",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "max_by", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("max_by", method);
        method = new RubyEnumerable$s$0$0$take_while(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "take_while",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "take_while", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("take_while", method);
        // sort takes no Ruby arguments, so it follows the same arity-0 form as max_by and
        // take_while above: ThreadContext, receiver, Block.
        method = new RubyEnumerable$s$0$0$sort(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "sort",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "sort", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("sort", method);
        // inject is populated with arity -1 and gets no setNativeCall, so the object is installed
        // exactly as populateMethod left it.
        method = new RubyEnumerable$s$inject(cls, PUBLIC);
        populateMethod(
            method,
            -1,
            "inject",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        // The same JavaMethod instance is installed under inject and reduce, so both Ruby names
        // share one object and its metadata; the addBoundMethod entry further down names only
        // inject.
        cls.addMethodAtBootTimeOnly("inject", method);
        cls.addMethodAtBootTimeOnly("reduce", method);
        method = new RubyEnumerable$s$0$0$minmax(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "minmax",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "minmax", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("minmax", method);
        method = new RubyEnumerable$s$0$0$max(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "max",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "max", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("max", method);
        // The Java name all_p differs from the Ruby name all?, because Java identifiers cannot
        // contain a question mark; populateMethod and setNativeCall use all_p while
        // addMethodAtBootTimeOnly uses all?.
        method = new RubyEnumerable$s$0$0$all_p(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "all_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "all_p", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("all?", method);
        method = new RubyEnumerable$s$0$0$drop_while(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "drop_while",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "drop_while", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("drop_while", method);
        method = new RubyEnumerable$s$0$0$none_p(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "none_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "none_p", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("none?", method);
        // grep takes one Ruby argument, hence arity 1.
        method = new RubyEnumerable$s$1$0$grep(cls, PUBLIC);
        populateMethod(
            method,
            1,
            "grep",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        // That single argument appears as an extra IRubyObject between the receiver and Block in
        // the native signature.
        method.setNativeCall(RubyEnumerable.class, "grep", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("grep", method);
        method = new RubyEnumerable$s$0$0$min(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "min",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "min", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("min", method);
        method = new RubyEnumerable$s$0$0$minmax_by(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "minmax_by",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "minmax_by", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("minmax_by", method);
        // include_p is declared with arity 1, matching the single Ruby argument in its native
        // signature below.
        method = new RubyEnumerable$s$1$0$include_p(cls, PUBLIC);
        populateMethod(
            method,
            1,
            "include_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        // This is the only native signature in the file without a Block parameter; its list ends
        // right after the one argument.
        method.setNativeCall(RubyEnumerable.class, "include_p", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, true);
        // One object is installed under both include? and member?, so the two names cannot diverge
        // in metadata.
        cls.addMethodAtBootTimeOnly("include?", method);
        cls.addMethodAtBootTimeOnly("member?", method);
        method = new RubyEnumerable$s$0$0$find_all(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "find_all",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "find_all", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("find_all", method);
        // first, like cycle, find_index, detect, count, find and reverse_each below, has arity -1
        // and no setNativeCall, so only the populated object is installed.
        method = new RubyEnumerable$s$first(cls, PUBLIC);
        populateMethod(
            method,
            -1,
            "first",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        cls.addMethodAtBootTimeOnly("first", method);
        method = new RubyEnumerable$s$0$0$sort_by(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "sort_by",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "sort_by", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("sort_by", method);
        // take, and drop below it, pass their one Ruby argument as an IRubyObject followed by
        // Block, so both are declared with arity 1.
        method = new RubyEnumerable$s$1$0$take(cls, PUBLIC);
        populateMethod(
            method,
            1,
            "take",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "take", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("take", method);
        method = new RubyEnumerable$s$cycle(cls, PUBLIC);
        populateMethod(
            method,
            -1,
            "cycle",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        cls.addMethodAtBootTimeOnly("cycle", method);
        method = new RubyEnumerable$s$find_index(cls, PUBLIC);
        populateMethod(
            method,
            -1,
            "find_index",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        cls.addMethodAtBootTimeOnly("find_index", method);
        // select gets its own object instead of sharing find_all's, because its setNativeCall
        // names a different Java method.
        method = new RubyEnumerable$s$0$0$select(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "select",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "select", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("select", method);
        method = new RubyEnumerable$s$1$0$drop(cls, PUBLIC);
        populateMethod(
            method,
            1,
            "drop",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "drop", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("drop", method);
        method = new RubyEnumerable$s$0$0$reject(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "reject",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "reject", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("reject", method);
        method = new RubyEnumerable$s$0$0$any_p(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "any_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "any_p", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("any?", method);
        method = new RubyEnumerable$s$0$0$one_p(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "one_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "one_p", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("one?", method);
        method = new RubyEnumerable$s$0$0$partition(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "partition",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "partition", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("partition", method);
        method = new RubyEnumerable$s$0$0$min_by(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "min_by",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "min_by", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("min_by", method);
        method = new RubyEnumerable$s$0$0$group_by(cls, PUBLIC);
        populateMethod(
            method,
            0,
            "group_by",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        method.setNativeCall(RubyEnumerable.class, "group_by", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
        cls.addMethodAtBootTimeOnly("group_by", method);
        // detect and find are built as two separate objects from two separate classes, each
        // installed under only its own name.
        method = new RubyEnumerable$s$detect(cls, PUBLIC);
        populateMethod(
            method,
            -1,
            "detect",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        cls.addMethodAtBootTimeOnly("detect", method);
        method = new RubyEnumerable$s$count(cls, PUBLIC);
        populateMethod(
            method,
            -1,
            "count",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        cls.addMethodAtBootTimeOnly("count", method);
        method = new RubyEnumerable$s$find(cls, PUBLIC);
        populateMethod(
            method,
            -1,
            "find",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        cls.addMethodAtBootTimeOnly("find", method);
        method = new RubyEnumerable$s$reverse_each(cls, PUBLIC);
        populateMethod(
            method,
            -1,
            "reverse_each",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false);
        cls.addMethodAtBootTimeOnly("reverse_each", method);
        // Each entry pairs a qualified Java name, the class name plus the Java method name, with
        // the Ruby name it was installed under; for example org.jruby.RubyEnumerable.all_p pairs
        // with all?. Aliases appear only once, under their first name, so reduce and member? have
        // no entry.
        runtime.addBoundMethod("org.jruby.RubyEnumerable.enum_with_index", "enum_with_index");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.max_by", "max_by");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.take_while", "take_while");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.sort", "sort");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.inject", "inject");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.minmax", "minmax");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.max", "max");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.all_p", "all?");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.drop_while", "drop_while");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.none_p", "none?");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.grep", "grep");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.min", "min");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.minmax_by", "minmax_by");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.include_p", "include?");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.find_all", "find_all");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.first", "first");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.sort_by", "sort_by");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.take", "take");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.cycle", "cycle");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.find_index", "find_index");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.select", "select");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.drop", "drop");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.reject", "reject");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.any_p", "any?");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.one_p", "one?");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.partition", "partition");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.min_by", "min_by");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.group_by", "group_by");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.detect", "detect");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.count", "count");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.find", "find");
        runtime.addBoundMethod("org.jruby.RubyEnumerable.reverse_each", "reverse_each");
        // The 1.8 group runs for RUBY1_8 or BOTH. Under BOTH the 1.9 group runs afterwards and
        // registers each_with_index, collect, map, to_a, entries and zip again with different
        // objects. Which object a name finally holds then depends on how addMethodAtBootTimeOnly
        // handles a name already present.
        if (compatVersion == CompatVersion.RUBY1_8 || compatVersion == CompatVersion.BOTH) {
            // In this group each_with_index has arity 0 and a native signature with no argument
            // list, unlike its 1.9 counterpart.
            method = new RubyEnumerable$s$0$0$each_with_index(cls, PUBLIC);
            populateMethod(
                method,
                0,
                "each_with_index",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            method.setNativeCall(RubyEnumerable.class, "each_with_index", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
            cls.addMethodAtBootTimeOnly("each_with_index", method);
            method = new RubyEnumerable$s$0$0$collect(cls, PUBLIC);
            populateMethod(
                method,
                0,
                "collect",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            method.setNativeCall(RubyEnumerable.class, "collect", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
            // Here map is an alias sharing collect's object; in the 1.9 group map gets a separate
            // map19 object instead.
            cls.addMethodAtBootTimeOnly("collect", method);
            cls.addMethodAtBootTimeOnly("map", method);
            // to_a has arity -1 and no native call, and one object serves both to_a and entries.
            method = new RubyEnumerable$s$to_a(cls, PUBLIC);
            populateMethod(
                method,
                -1,
                "to_a",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            cls.addMethodAtBootTimeOnly("to_a", method);
            cls.addMethodAtBootTimeOnly("entries", method);
            // zip combines the receiver with any number of other collections, so arity is -1 and
            // the native signature passes the arguments as one IRubyObject[].
            method = new RubyEnumerable$s$0$0$zip(cls, PUBLIC);
            populateMethod(
                method,
                -1,
                "zip",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            method.setNativeCall(RubyEnumerable.class, "zip", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, true);
            cls.addMethodAtBootTimeOnly("zip", method);
            // The 1.8 entries use the plain Java names, while the 1.9 group keys the same Ruby
            // names with names ending in 19. Under BOTH, collect, each_with_index, to_a and zip
            // therefore each end up with two distinct keys.
            runtime.addBoundMethod("org.jruby.RubyEnumerable.each_with_index", "each_with_index");
            runtime.addBoundMethod("org.jruby.RubyEnumerable.collect", "collect");
            runtime.addBoundMethod("org.jruby.RubyEnumerable.to_a", "to_a");
            runtime.addBoundMethod("org.jruby.RubyEnumerable.zip", "zip");
        }
        // The 1.9 group runs for RUBY1_9 or BOTH. Besides the 19 variants of names the 1.8 group
        // defines, it adds each_with_object, flat_map, join, collect_concat, chunk and each_entry.
        if (compatVersion == CompatVersion.RUBY1_9 || compatVersion == CompatVersion.BOTH) {
            // each_with takes one Ruby argument plus the block, so it is declared with arity 1 and
            // its native signature carries one extra IRubyObject.
            method = new RubyEnumerable$s$1$0$each_with(cls, PUBLIC);
            populateMethod(
                method,
                1,
                "each_with",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            method.setNativeCall(RubyEnumerable.class, "each_with", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class}, true);
            // The Java name each_with is installed under the Ruby name each_with_object, one place
            // where the names differ by more than a trailing _p or 19.
            cls.addMethodAtBootTimeOnly("each_with_object", method);
            method = new RubyEnumerable$s$0$0$flat_map19(cls, PUBLIC);
            populateMethod(
                method,
                0,
                "flat_map19",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            method.setNativeCall(RubyEnumerable.class, "flat_map19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
            cls.addMethodAtBootTimeOnly("flat_map", method);
            method = new RubyEnumerable$s$0$0$each_with_index19(cls, PUBLIC);
            // Unlike the arity-0 each_with_index of the 1.8 group, this variant is declared with
            // -1.
            populateMethod(
                method,
                -1,
                "each_with_index19",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            // The IRubyObject[] parameter lets the 1.9 each_with_index be called with arguments,
            // which the 1.8 signature has no slot for.
            method.setNativeCall(RubyEnumerable.class, "each_with_index19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, true);
            cls.addMethodAtBootTimeOnly("each_with_index", method);
            method = new RubyEnumerable$s$0$0$collect19(cls, PUBLIC);
            populateMethod(
                method,
                0,
                "collect19",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            method.setNativeCall(RubyEnumerable.class, "collect19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
            // In this group collect and map are separate objects, collect19 here and map19 further
            // down, each linked to its own static method.
            cls.addMethodAtBootTimeOnly("collect", method);
            method = new RubyEnumerable$s$to_a19(cls, PUBLIC);
            populateMethod(
                method,
                -1,
                "to_a19",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            // to_a19 has no native call; as with the 1.8 to_a, one object serves both to_a and
            // entries.
            cls.addMethodAtBootTimeOnly("to_a", method);
            cls.addMethodAtBootTimeOnly("entries", method);
            // join is populated with arity -1 and no native call, and it is installed only in this
            // group.
            method = new RubyEnumerable$s$join(cls, PUBLIC);
            populateMethod(
                method,
                -1,
                "join",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            cls.addMethodAtBootTimeOnly("join", method);
            method = new RubyEnumerable$s$0$0$collect_concat19(cls, PUBLIC);
            populateMethod(
                method,
                0,
                "collect_concat19",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            method.setNativeCall(RubyEnumerable.class, "collect_concat19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
            // collect_concat and flat_map are two separate objects, linked to collect_concat19 and
            // flat_map19 respectively.
            cls.addMethodAtBootTimeOnly("collect_concat", method);
            method = new RubyEnumerable$s$0$0$map19(cls, PUBLIC);
            populateMethod(
                method,
                0,
                "map19",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            method.setNativeCall(RubyEnumerable.class, "map19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, true);
            cls.addMethodAtBootTimeOnly("map", method);
            method = new RubyEnumerable$s$0$0$zip19(cls, PUBLIC);
            populateMethod(
                method,
                -1,
                "zip19",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            method.setNativeCall(RubyEnumerable.class, "zip19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, true);
            // zip19 takes its other collections as an IRubyObject[], the same shape as the 1.8 zip
            // but linked to a different static method.
            cls.addMethodAtBootTimeOnly("zip", method);
            // chunk follows the arity -1, no-native-call form and appears only in the 1.9 group.
            method = new RubyEnumerable$s$chunk(cls, PUBLIC);
            populateMethod(
                method,
                -1,
                "chunk",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            cls.addMethodAtBootTimeOnly("chunk", method);
            method = new RubyEnumerable$s$0$0$each_entry(cls, PUBLIC);
            populateMethod(
                method,
                -1,
                "each_entry",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false);
            // each_entry passes its arguments as an IRubyObject[], hence its arity of -1.
            method.setNativeCall(RubyEnumerable.class, "each_entry", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, true);
            cls.addMethodAtBootTimeOnly("each_entry", method);
            // The keys use the Java names, so each_with maps to each_with_object and flat_map19 to
            // flat_map.
            runtime.addBoundMethod("org.jruby.RubyEnumerable.each_with", "each_with_object");
            runtime.addBoundMethod("org.jruby.RubyEnumerable.flat_map19", "flat_map");
            runtime.addBoundMethod("org.jruby.RubyEnumerable.each_with_index19", "each_with_index");
            runtime.addBoundMethod("org.jruby.RubyEnumerable.collect19", "collect");
            runtime.addBoundMethod("org.jruby.RubyEnumerable.to_a19", "to_a");
            runtime.addBoundMethod("org.jruby.RubyEnumerable.join", "join");
            runtime.addBoundMethod("org.jruby.RubyEnumerable.collect_concat19", "collect_concat");
            runtime.addBoundMethod("org.jruby.RubyEnumerable.map19", "map");
            runtime.addBoundMethod("org.jruby.RubyEnumerable.zip19", "zip");
            runtime.addBoundMethod("org.jruby.RubyEnumerable.chunk", "chunk");
            // This is the last registration; nothing in populate runs after the two conditional
            // groups, so every method must be installed and bound before this point.
            runtime.addBoundMethod("org.jruby.RubyEnumerable.each_entry", "each_entry");
        }
    }
}
