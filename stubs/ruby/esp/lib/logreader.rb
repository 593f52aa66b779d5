# Stand-in for the instrument's logreader.rb. The instrument's log is binary; this Log::Reader
# reads a text log instead, one entry a line:
#   YYYY-MM-DD HH:MM:SS target: message
# Blank lines and lines starting with '#' are skipped; a line it can't read is handed over as nil.

require 'time'

class Log

  # Mixed into every entry the reader yields
  module Entry
    attr_reader :time, :target, :text, :parser

    # The entry as one line of text
    def logEntry
      "#{@time.strftime('%Y-%m-%d %H:%M:%S')} #{@target}: #{@text}"
    end
  end

  # One line of the log
  class Message
    include Entry

    def initialize(time, target, text, parser)
      @time, @target, @text, @parser = time, target, text, parser
    end
  end

  class Reader
    # Raised by a filter to stop reading
    class Quit < StandardError; end
    # Raised by a filter when the entry it looked for is found
    class LastMatch < StandardError; end

    LINE = /^(\d{4}-\d\d-\d\d \d\d:\d\d:\d\d)\s+(\S+):\s?(.*)$/

    # Time of the last entry read
    attr_reader :time

    # file: the open log; targets: parser by target name (Symbol)
    def initialize(file, targets)
      @file = file
      @targets = targets
      @offset = file.pos
      @time = nil
    end

    # Yields each entry from the reader's position on. A copy made with dup reads on from the
    # position it was copied at, without moving the original.
    def each
      loop do
        @file.seek(@offset)
        line = @file.gets
        break unless line
        @offset = @file.pos
        next if line.strip.empty? || line =~ /^\s*#/
        m = LINE.match(line.chomp)
        next yield(nil) unless m
        @time = Time.parse(m[1])
        yield Message.new(@time, m[2], m[3], @targets[m[2].intern])
      end
      self
    end
  end
end
