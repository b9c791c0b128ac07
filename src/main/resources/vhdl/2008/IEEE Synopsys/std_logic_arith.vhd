-- Placeholder for the VHDL-2008 IEEE Synopsys library sources.
package std_logic_arith is
end package std_logic_arith;
