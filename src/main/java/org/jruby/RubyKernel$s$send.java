/*
 * Wraps RubyKernel.send as a method object with five call forms: zero, one, two or three arguments
 * plus a block, and an array form for any other count. Each form forwards the context, caller, its
 * arguments and the block to the send overload with the same shape. The fixed-arity paths
 * therefore never build an array.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$send extends JavaMethod.JavaMethodZeroOrOneOrTwoOrThreeOrNBlock {
public RubyKernel$s$send(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, IRubyObject arg2, Block block) {
        return RubyKernel.send(context, caller, arg0, arg1, arg2, block);
    }

    /**
     * The array form passes args to send exactly as received, and its length is not checked here.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject[] args, Block block) {
        return RubyKernel.send(context, caller, args, block);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, Block block) {
        return RubyKernel.send(context, caller, arg0, arg1, block);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0, Block block) {
        return RubyKernel.send(context, caller, arg0, block);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, Block block) {
        // With no arguments, only the block reaches send besides the context and caller.
        return RubyKernel.send(context, caller, block);
    }
}
