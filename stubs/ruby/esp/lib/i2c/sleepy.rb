# Stand-in for the instrument's i2c/sleepy.rb: the I2C parsers LogReader maps targets to, and the
# networks of nodes. Networks are defined by the first i2c.rb found on $ESPconfigPath.

module I2C
  # Parses messages broadcast to all nodes
  class MergedParser; end
  # Parses messages of a network's gateway
  class HostParser; end
  # Parses messages of a node
  class DwarfParser; end

  # A network: its nodes by name, each with its bus address
  class Network
    @@networks = {}

    attr_reader :node

    def initialize(id, node)
      @node = node
      @@networks[id] = self
    end

    # Yields each network id and network
    def self.each(&block)
      @@networks.each(&block)
    end
  end
end

ENV['ESPconfigPath'].to_s.split(File::PATH_SEPARATOR).each do |dir|
  config = File.join(dir, 'i2c.rb')
  if File.exist?(config)
    load config
    break
  end
end
